/*
 * Runs one aggregate query (count, distinct count, sum, average, maximum or minimum) for an entity
 * and returns a single number. operate builds a criteria query on the entity root and adds a join
 * for each developer path the FilterBuilder lists. It then resolves the target property through
 * those joins, applies the predicate JPAPredicateUtils builds over the same joins, and reads the
 * single result. The joins must be registered before the property and the filter are resolved,
 * since both look up paths in the shared collection.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.OperationType;
import biz.garrinor.provider.core.ProviderCoreException;

import java.util.Collection;
import java.util.LinkedList;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

final class OperationUtils {

    private OperationUtils() {
    }

    /**
     * Adds one join per developer path, shortest first, so each join's parent is already
     * registered. Example: "address.country" and "address left" sort to "address left", then
     * "address.country". The first is joined LEFT from the root and registered under prefix
     * "address". The second finds that entry, strips "address." and joins "country" INNER from it.
     */
    private static void loadPathFetch(Collection<JPAFetchInfo> pathInformations, String[] devPaths) {
        for (String path : JPAUtils.sortPaths(devPaths)) {
            PathProperties pathProperties = JPAUtils.extractProperties(path);
            JPAFetchInfo fetchInfo = JPAUtils.bestMatchOfPaths(pathInformations, pathProperties.getPath());
            Validate.notNull(fetchInfo, "path for property " + pathProperties.getPath() + " does not exists");
            int start = fetchInfo.getPrefix().length();
            String property = pathProperties.getPath();
            if (start > 0) {
                start++;
                property = property.substring(start);
            }
            Object parentPath = fetchInfo.getPath();
            if (parentPath instanceof From) {
                Join join = ((From) parentPath).join(property, pathProperties.getJoinType());
                JPAFetchInfo info = new JPAFetchInfo(pathProperties.getPath(), join);
                pathInformations.add(info);
            } else {
                throw new ProviderCoreException("path class is not From");
            }
        }
    }

    /**
     * Maps the operation type to the matching CriteriaBuilder aggregate; any type not listed
     * throws ProviderCoreException.
     */
    private static Expression createOperation(CriteriaBuilder criteriaBuilder, OperationType operationType, Expression field) {
        Expression operation;
        if (operationType == OperationType.COUNT) {
            operation = criteriaBuilder.count(field);
        } else if (operationType == OperationType.COUNT_DISTINCT) {
            operation = criteriaBuilder.countDistinct(field);
        } else if (operationType == OperationType.SUM) {
            operation = criteriaBuilder.sum(field);
        } else if (operationType == OperationType.AVERAGE) {
            operation = criteriaBuilder.avg(field);
        } else if (operationType == OperationType.MAXIMUM) {
            operation = criteriaBuilder.max(field);
        } else if (operationType == OperationType.MINIMUM) {
            operation = criteriaBuilder.min(field);
        } else {
            throw new ProviderCoreException("operation type is not supported");
        }
        return operation;
    }

    static Number operate(OperationProperties operationProperties,
            FilterBuilder filterBuilder, EntityManager entityManager) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery();
        Root rootPath = criteriaQuery.from(operationProperties.getEntityClass());
        Collection<JPAFetchInfo> pathInformations = new LinkedList<JPAFetchInfo>();
        pathInformations.add(new JPAFetchInfo("", rootPath));
        String[] devPaths = filterBuilder.getPaths();
        loadPathFetch(pathInformations, devPaths);
        // With no property the aggregate applies to the root itself; for example, COUNT returns
        // the number of matching entities.
        Expression expToOp = rootPath;
        if (!StringUtils.isEmpty(operationProperties.getProperty())) {
            expToOp = (Expression) JPAUtils.bestMatchOfProperty(pathInformations, operationProperties.
                    getProperty());
        }
        Expression operation = createOperation(criteriaBuilder, operationProperties.getType(), expToOp);
        // Built after loadPathFetch so filter properties can use the same joins. A null predicate
        // means the query has no where clause.
        Predicate predicate = JPAPredicateUtils.constructPredicate(filterBuilder, entityManager, pathInformations);
        if (predicate != null) {
            criteriaQuery.select(operation).where(predicate);
        } else {
            criteriaQuery.select(operation);
        }
        TypedQuery query = entityManager.createQuery(criteriaQuery);
        Number result = (Number) query.getSingleResult();
        // Aggregates such as SUM or MAX over no rows return null, which is reported as an Integer
        // 0.
        if (result == null) {
            result = 0;
        }
        return result;
    }
}
