/*
 * Holds one aggregate request: the entity class to query, the operation type, and an optional
 * property to aggregate. The constructor rejects a null class or type, while a null or empty
 * property makes OperationUtils aggregate the entity itself.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.OperationType;

import org.apache.commons.lang.Validate;

class OperationProperties {

    private Class entityClass;
    private String property;
    private OperationType type;

    public OperationProperties(Class entityClass, String property, OperationType type) {
        Validate.notNull(entityClass, "entity class can't be null");
        Validate.notNull(type, "type can't be null");
        this.entityClass = entityClass;
        this.property = property;
        this.type = type;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public String getProperty() {
        return property;
    }

    public OperationType getType() {
        return type;
    }
}
