/*
 * Unit of work run against an entity manager, returning any result.
 */
package biz.garrinor.provider.imp.jpa;

import javax.persistence.EntityManager;

interface JPAAction {
  Object execute(EntityManager entityManager);
}
