package biz.garrinor.provider.imp.jpa;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.ProviderCoreException;
import biz.garrinor.provider.core.SortBuilder;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.core.SortedProperty;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Fetch;
import javax.persistence.criteria.FetchParent;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang.Validate;
import org.hibernate.jpa.criteria.OrderImpl;

final class QueryUtils {

    private QueryUtils() {
    }

    /**
     * Funcion que agrega los criterios de ordenamiento de una consulta a un criteria
     *
     * @param criteriaQuery      criteria a ordenar
     * @param sortBuilder        Builder para realizar el ordenamiento
     * @param rootPath           raiz de la consulta
     * @return el mismo criteria con el ordenamiento agregado
     */
    private static CriteriaQuery sortCriteriaQuery(CriteriaQuery criteriaQuery,
                                                   SortBuilder sortBuilder,
                                                   Root rootPath) {
        // A null sort builder leaves the query unordered. An empty sort list also skips orderBy,
        // so any ordering already on the query is kept.
        if (sortBuilder != null) {
            Collection<SortedProperty> sorts = sortBuilder.getSort();
            List<Order> orderList = new LinkedList<Order>();
            for (SortedProperty sorted : sorts) {
                boolean ascending = true;
                // Anything other than DESC sorts ascending, including a null sort order.
                if (sorted.getSortOrder() == SortOrder.DESC) {
                    ascending = false;
                }
                // Each property is looked up directly on the root entity, not through the joins
                // built from the filter paths.
                Path path = rootPath.get(sorted.getProperty());
                orderList.add(new OrderImpl(path, ascending));
            }

            if (!orderList.isEmpty()) {
                criteriaQuery.orderBy(orderList);
            }
        }
        return criteriaQuery;
    }

    /**
     * Funcion que agrega restricciones de paginacion a una consulta.
     * Si page es null, se retorna la misma query sin modificar
     *
     * @param query query a modificar
     * @param page Datos de paginacion para agregar a la query
     * @return Query con los datos de paginacion de la consulta
     */
    static Query limit(Query query, Page page) {
        // Start and size are cast to int, so values past Integer.MAX_VALUE wrap. The first result
        // is always set; a size of zero or less means no row limit.
        if (page != null) {
            // Set start and size max
            query = query.setFirstResult(
                    (int) page.getStart());
            if (page.getSize() > 0) {
                query = query.setMaxResults(
                        (int) page.getSize());
            }
        }
        return query;

    }

    /**
     * Creates a typed query from the criteria and applies paging. A null page returns it unpaged.
     */
    static Query limit(CriteriaQuery criteriaQuery, Page page, EntityManager entityManager) {

        TypedQuery query = entityManager.createQuery(criteriaQuery);

        return limit(query, page);

    }

    /**
     * Adds one join or fetch per path to pathInformations. Each new entry is appended, so later
     * paths can resolve against joins made by earlier ones.
     */
    private static void loadPathInformation(List<JPAFetchInfo> pathInformations, String[] devPaths) {

        for (String devPath : devPaths) {
            PathProperties pathProperties = JPAUtils.extractProperties(devPath);
            JPAFetchInfo fetchInfo = JPAUtils.bestMatchOfPaths(pathInformations, pathProperties.getPath());
            // Fails with IllegalArgumentException when no registered entry matches the path.
            Validate.notNull(fetchInfo, "path for property " + pathProperties.getPath() + " does not exists");
            // Strips the matched prefix and its dot: prefix "a.b" (length 3) on path "a.b.c" gives
            // substring(4) = "c". The root entry has an empty prefix, so the path is used whole.
            int start = fetchInfo.getPrefix().length();
            String property = pathProperties.getPath();
            if (start > 0) {
                property = property.substring(start + 1);
            }

            Object parentPath = fetchInfo.getPath();

            // A fetch needs a FetchParent and a plain join needs a From. A Fetch is stored as a
            // Path so later paths can extend it.
            if (pathProperties.isMakeFetch()) {
                if (parentPath instanceof FetchParent) {
                    Fetch fetch = ((FetchParent) parentPath).fetch(property, pathProperties.getJoinType());
                    pathInformations.add(new JPAFetchInfo(pathProperties.getPath(), (Path) fetch));
                } else {
                    throw new ProviderCoreException("path class is not FetchParent");
                }
            } else if (parentPath instanceof From) {
                Join join = ((From) parentPath).join(property, pathProperties.getJoinType());
                pathInformations.add(new JPAFetchInfo(pathProperties.getPath(), join));
            } else {
                throw new ProviderCoreException("path class is not From");
            }
        }
    }

    /**
     * Resolves each selected attribute directly on the root. The list keeps the order of the
     * selection array.
     */
    private static List<Expression> toMultiexpression(String[] selection, Root rootPath) {

        List<Expression> list = new LinkedList<Expression>();

        for (String string : selection) {
            Expression expression = rootPath.get(string);
            list.add(expression);
        }

        return list;
    }

    /**
     * Create a predicate with user arguments.
     *
     * @param queryProperties Query information
     * @param entityManager entity manager used to build the query
     * @param fullCriteria true to return the full criteria, false to return only the predicate
     * @return predicate or criteria
     */
    private static Object createPredicate(QueryProperties queryProperties, EntityManager entityManager, boolean fullCriteria) {

        SortBuilder sortBuilder = queryProperties.getSortBuilder();
        FilterBuilder filterBuilder = queryProperties.getFilterBuilder();

        String[] devPaths = filterBuilder.getPaths();

        // Ordered before joining, because each path is resolved against the entries already added.
        devPaths = JPAUtils.sortPaths(devPaths);

        List<JPAFetchInfo> pathList = new LinkedList<JPAFetchInfo>();

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();

        String[] selectionAttributes = filterBuilder.getSelection();

        CriteriaQuery criteriaQuery;

        // With no selected attributes the query returns entities; otherwise a tuple query holds
        // the chosen columns.
        if (selectionAttributes.length == 0) {

            criteriaQuery = criteriaBuilder.createQuery(queryProperties.getEntityClass());
        } else {

            criteriaQuery = criteriaBuilder.createTupleQuery();
        }

        Root rootPath = criteriaQuery.from(queryProperties.getEntityClass());

        // The root is registered under an empty prefix, so top-level paths resolve against it.
        pathList.add(new JPAFetchInfo("", rootPath));

        loadPathInformation(pathList, devPaths);

        Predicate predicate = JPAPredicateUtils.constructPredicate(filterBuilder, entityManager, pathList);

        // Predicate-only mode still creates a root and joins, because the predicate must reference
        // them.
        if (!fullCriteria) {
            return predicate;
        }

        CriteriaQuery cq = null;

        List<Expression> selection = toMultiexpression(selectionAttributes, rootPath);

        if (selection.isEmpty()) {

            cq = criteriaQuery.select(rootPath);
        } else {
            cq = criteriaQuery.multiselect(selection);
        }

        // A null predicate leaves the query without a where clause.
        if (predicate != null) {
            cq.where(predicate);
        }

        // select and multiselect return this same query, so ordering criteriaQuery also orders cq.
        return sortCriteriaQuery(criteriaQuery, sortBuilder, rootPath);

    }

    /**
     * Builds a distinct subquery over the entity that selects subqueryProperty, a dotted path. The
     * sort builder is ignored. subqueryProperty must be set, since it is split here.
     */
    static Subquery createSubquery(SubqueryProperties queryProperties, EntityManager entityManager) {

        FilterBuilder filterBuilder = queryProperties.getFilterBuilder();

        String[] devPaths = filterBuilder.getPaths();

        devPaths = JPAUtils.sortPaths(devPaths);

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();

        // This outer criteria only serves to create the subquery and is not returned.
        CriteriaQuery criteriaQuery = criteriaBuilder.createQuery(queryProperties.getEntityClass());

        Class subqueryType = queryProperties.getSubqueryType();

        Subquery subquery = criteriaQuery.subquery(subqueryType);

        Root subRoot = subquery.from(queryProperties.getEntityClass());

        subquery.distinct(true);

        String subqueryProperties = queryProperties.getSubqueryProperty();

        String[] subqueryPropertyArray = subqueryProperties.split("\\.");

        Expression expression = null;

        List<JPAFetchInfo> pathInfo = new LinkedList<JPAFetchInfo>();

        pathInfo.add(new JPAFetchInfo("", subRoot));

        loadPathInformation(pathInfo, devPaths);

        // Walks the dotted property: "a.b" gives root.get("a").get("b"). Only the first segment is
        // registered in pathInfo, under its own name, so filters can use it as a prefix.
        for (String sqp : subqueryPropertyArray) {

            if (expression == null) {
                expression = subRoot.get(sqp);
                pathInfo.add(new JPAFetchInfo(sqp, (Path) expression));

            } else if (expression instanceof Path) {
                expression = ((Path) expression).get(sqp);
            }
        }
        
        Validate.notNull(expression, "exprestion to select can't be null");

        subquery.select(expression);

        Predicate predicate = JPAPredicateUtils.constructPredicate(filterBuilder, entityManager, pathInfo);

        if (predicate != null) {

            subquery.where(predicate);
        }

        return subquery;

    }

    /**
     * This method prepare a criteria from a query context. Then create a
     * predicate and return the predicate.
     *
     * @param queryProperties all information to build a predicate
     * @param entityManager entity manager used to build the query
     * @return predicate created
     */
    static Predicate createPredicate(QueryProperties queryProperties, EntityManager entityManager) {
        return (Predicate) createPredicate(queryProperties, entityManager, false);
    }

    /**
     * This method prepare a criteria from a query context.
     *
     * @param queryProperties all information to build a criteria
     * @param entityManager entity manager used to build the query
     * @return criteria created
     */
    static CriteriaQuery createCriteria(QueryProperties queryProperties, EntityManager entityManager) {
        return (CriteriaQuery) createPredicate(queryProperties, entityManager, true);
    }

}
