/*
 * Walks every result of a filtered, sorted query by asking the data provider for one page at a
 * time and handing out its elements. hasNext and next both go through getNext, which keeps one
 * looked-ahead element in next until next() clears it; a null element marks the end.
 */
package biz.garrinor.provider.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.lang.Validate;

public class AllIterator<T> implements Iterator<T>
{
	private static final int DEFAULT_PAGE_SIZE = 20;

	private DataProvider dataProvider;
	private FilterBuilder filterBuilder;
	private SortBuilder sortBuilder;
	private Iterator iterator;
	private int pageNumber = 0;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private T next;

	public AllIterator(DataProvider dataProvider, FilterBuilder filterBuilder, SortBuilder sortBuilder)
	{
		super();

		Validate.notNull(dataProvider, "data provider can't be null");
		Validate.notNull(filterBuilder, "filter builder can't be null");
		Validate.notNull(sortBuilder, "sort builder can't be null");

		this.dataProvider = dataProvider;
		this.filterBuilder = filterBuilder;
		this.sortBuilder = sortBuilder;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		// The size is fixed once the first page has been fetched, since start offsets are computed
		// from it.
		if (this.iterator != null)
			throw new ProviderCoreException("page size already set");

		this.pageSize = pageSize;
	}

	private void loadNextPage()
	{
		// Page n starts at n times the size: with the default size of 20, the third page
		// (pageNumber 2) starts at 40. The long cast keeps the product from overflowing int.
		long start = (long) pageNumber * pageSize;
		Page page = new Page(start, pageSize);

		iterator = dataProvider.find(filterBuilder, page, sortBuilder);

		pageNumber++;
	}

	private T getNext()
	{
		if (next == null)
			loadNext();

		return next;
	}

	private void picked()
	{
		next = null;
	}

	private T moveNext()
	{
		if (iterator.hasNext())
		{
			return (T) iterator.next();
		}
		else
			return null;
	}

	private void loadNext()
	{
		if (next == null)
		{
			boolean loaded = false;

			if (iterator == null)
			{
				loadNextPage();
				loaded = true;
			}

			next = moveNext();

			// When the current page runs dry, one more page is fetched, and an empty page ends the
			// walk. loaded prevents a second fetch when the first page was just loaded and is
			// empty.
			if (next == null && !loaded)
			{
				loadNextPage();

				next = moveNext();
			}
		}
	}

	@Override
	public boolean hasNext()
	{
		return getNext() != null;
	}

	@Override
	public T next()
	{
		T element = getNext();

		if (element == null)
			throw new NoSuchElementException("No more elements in all iterator");

		picked();

		return element;
	}

	@Override
	public void remove()
	{
		throw new ProviderCoreException("remove is not supported");
	}
}
