package biz.garrinor.provider.repository;

import biz.garrinor.provider.core.Page;

import java.util.Iterator;

/**
 * Generic repository over one entity type. Sort field and order arrive as strings, with
 * defaultSort as the fallback field. find takes a Long id, and getByField looks up a single item
 * by field name and string value.
 */
public interface RepositoryProvider<T>{

    /**
     * Retorna un elemento segun el ID
     *
     * @param idobj id
     * @return elemento T
     */
    T find(Long idobj);

    /**
     * Obtiene todos los elemento ordenados, segun el ordenamiento pasado
     *
     * @param sortByObj sort by
     * @param sortOrderObj sort order
     * @param defaultSort default sort by field
     * @return datasource
     */
    Iterator<T> all(String sortByObj, String sortOrderObj, String defaultSort);

    /**
     * Agrega un nuevo elemento al repositorio.
     *
     * @param t item a agregar
     */
    void add(T t);

    /**
     * Actualiza un elemento del repositorio.
     *
     * @param t item a actualizar
     */
    void update(T t);

    /**
     * Borra un elemento
     *
     * @param t elemento a borrar
     */
    void destroy(T t);

    /**
     * Obtiene una subserie de objetos segun los parametros de paginacion y
     * ordenamiento.
     *
     * @param page Objeto de paginacion
     * @param sortByObj sort by
     * @param sortOrderObj sort order
     * @param defaultSort default sort by field
     * @return objetos segun paginacion
     */
    Iterator<T> byPages(Page page, String sortByObj, String sortOrderObj, String defaultSort);

    /**
     * Obtiene un elemento segun el campo y su valor particular
     *
     * @param field field
     * @param value value
     * @return item
     */
    T getByField(String field, String value);

}
