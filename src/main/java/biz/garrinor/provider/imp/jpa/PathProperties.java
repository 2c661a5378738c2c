/*
 * Holds one association path for QueryUtils.loadPathInformation: makeFetch chooses a fetch rather
 * than a plain join, and joinType is passed to either call.
 */
package biz.garrinor.provider.imp.jpa;

import javax.persistence.criteria.JoinType;

import org.apache.commons.lang.Validate;

class PathProperties {

    private String path;

    private boolean makeFetch;

    private JoinType joinType;

    public PathProperties(String path, boolean makeFetch, JoinType joinType) {
        // Null or empty paths fail here, before any join is built.
        Validate.notEmpty(path, "path can't be empty");
        this.path = path;
        this.makeFetch = makeFetch;
        this.joinType = joinType;
    }

    public String getPath() {
        return path;
    }

    public boolean isMakeFetch() {
        return makeFetch;
    }

    public JoinType getJoinType() {
        return joinType;
    }

}
