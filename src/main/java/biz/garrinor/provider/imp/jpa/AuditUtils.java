/*
 * Stamps Auditable entities with the time and the current session's username before they are
 * written; each check method ignores other objects, and nothing is stamped when no session is
 * current.
 */
package biz.garrinor.provider.imp.jpa;

import biz.garrinor.integration.core.Context;
import biz.garrinor.integration.core.Session;
import biz.garrinor.provider.core.Auditable;

import java.util.Date;

final class AuditUtils {

  private AuditUtils() {
    // just static utilities
  }

  static void onUpdateCheckAuditable(Object object) {
    if (object instanceof Auditable) {
      AuditUtils.onUpdateAuditable((Auditable) object);
    }
  }

  static void onUpdateAuditable(Auditable auditable) {
    Session session = Context.getCurrentSession();
    if (session != null) {
      // Only the change fields are touched on update, leaving the stored creation data as it is.
      auditable.setChangeDate(new Date());
      auditable.setChangedBy(session.getUsername());
    }
  }

  static void onCreateCheckAuditable(Object object) {
    if (object instanceof Auditable) {
      AuditUtils.onCreateAuditable((Auditable) object);
    }
  }

  static void onCreateAuditable(Auditable auditable) {
    Session session = Context.getCurrentSession();
    if (session != null) {
      // One Date instance fills both fields, so a new entity's creation and change dates are
      // equal.
      Date date = new Date();
      auditable.setCreationDate(date);
      auditable.setChangeDate(date);
      auditable.setCreatedBy(session.getUsername());
      auditable.setChangedBy(session.getUsername());
    }
  }
}
