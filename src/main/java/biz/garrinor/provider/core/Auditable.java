/*
 * Contract for objects that record when they were created and changed, and by whom.
 */
package biz.garrinor.provider.core;

import java.util.Date;

public interface Auditable
{
	Date getCreationDate();

	void setCreationDate(Date creationDate);

	Date getChangeDate();

	void setChangeDate(Date changeDate);

	String getCreatedBy();

	void setCreatedBy(String createdBy);

	String getChangedBy();

	void setChangedBy(String changedBy);
}
