/*
 * Extends the query inputs with what QueryUtils.createSubquery needs: the dotted property the
 * subquery selects and the subquery's result type. Both must be set through the setters before
 * createSubquery runs.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.SortBuilder;

public class SubqueryProperties extends QueryProperties {

    private String subqueryProperty;
    private Class subqueryType;

    public SubqueryProperties(Class entityClass, FilterBuilder filterBuilder, SortBuilder sortBuilder) {
        super(entityClass, filterBuilder, sortBuilder);
    }

    public String getSubqueryProperty() {
        return subqueryProperty;
    }

    /**
     * Split on dots and walked from the subquery root, e.g. "owner.id" selects
     * root.get("owner").get("id").
     */
    public void setSubqueryProperty(String subqueryProperty) {
        this.subqueryProperty = subqueryProperty;
    }

    public Class getSubqueryType() {
        return subqueryType;
    }

    public void setSubqueryType(Class subqueryType) {
        this.subqueryType = subqueryType;
    }
}
