/*
 * Adapts JPADataProvider to the RepositoryProvider contract. Each method checks its arguments with
 * CommonValidation and then delegates to an inherited call: findById, create, update, delete, find
 * or findByUniqueField. The listing methods build an empty filter and a single sort property, so
 * they return every row, ordered, either all at once or one page at a time.
 */
package biz.garrinor.provider.repository;

import biz.garrinor.provider.core.FilterBuilder;
import biz.garrinor.provider.core.Page;
import biz.garrinor.provider.core.SortBuilder;
import biz.garrinor.provider.core.SortOrder;
import biz.garrinor.provider.core.SortedProperty;
import biz.garrinor.provider.imp.jpa.JPADataProvider;
import biz.garrinor.util.validations.CommonValidation;

import java.util.Iterator;

import javax.persistence.EntityManagerFactory;

public class RepositoryProviderImp<T>
        extends JPADataProvider
        implements RepositoryProvider<T>{

    /**
     * Kept as a typed copy so CommonValidation can check sort fields and lookup fields against the
     * entity.
     */
    private final Class<T> entityClass;

    public RepositoryProviderImp(EntityManagerFactory entityManagerFactory, Class<T> clazz) {
        super(entityManagerFactory, clazz);
        this.entityClass = clazz;
    }

    /**
     * cacheSize is only forwarded to the parent constructor.
     */
    public RepositoryProviderImp(EntityManagerFactory entityManagerFactory, Class<T> clazz, long cacheSize) {
        super(entityManagerFactory, clazz, cacheSize);
        this.entityClass = clazz;
    }



    /**
     * {@inheritDoc }
     */
    @Override
    public T find(Long idobj) {
        CommonValidation.longIdNotNull(idobj);
        // Unchecked cast; the parent is built for the same class.
        return (T) findById(idobj);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Iterator<T> all(String sortByObj, String sortOrderObj, String defaultSort) {

        String sortBy = CommonValidation.setSortBy(entityClass, sortByObj,
                defaultSort);

        // The result goes to SortOrder.valueOf, which throws IllegalArgumentException unless it
        // names a SortOrder constant.
        String sortOrder = CommonValidation.setSortOrder(sortOrderObj);

        //inicializacion
        FilterBuilder filterBuilder = makeFilterBuilder();


        SortBuilder sortBuilder = makeSortBuilder();

        sortBuilder.add(new SortedProperty(sortBy,
                SortOrder.valueOf(sortOrder)));

        // Page.ALL fetches the whole result rather than a slice.
        return find(filterBuilder, Page.ALL, sortBuilder);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void add(T t) {
        CommonValidation.objectIsNull(t);
        create(t);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void update( T t) {
        CommonValidation.objectIsNull(t);
        // The same instance is passed as both arguments of the inherited update.
        update(t, t);

    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void destroy(T t) {
        CommonValidation.objectIsNull(t);
        delete(t);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Iterator<T> byPages(Page page, String sortByObj, String sortOrderObj,
            String defaultSort) {
        // A null page is rejected here, so the query is always paginated.
        CommonValidation.objectIsNull(page);
        String sortBy = CommonValidation.setSortBy(entityClass, sortByObj, defaultSort);
        String sortOrder = CommonValidation.setSortOrder(sortOrderObj);

        FilterBuilder filterBuilder = makeFilterBuilder();


        SortBuilder sortBuilder = makeSortBuilder();

        sortBuilder.add(new SortedProperty(sortBy, SortOrder.valueOf(sortOrder)));

        return find(filterBuilder, page, sortBuilder);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public T getByField(String field, String value) {

        CommonValidation.containField(entityClass, field, value);
        // Unchecked cast of the single match for field and value.
        return (T) findByUniqueField(field, value);
    }

}
