/*
 * Defines a small entity, a repository over it and a Hibernate session factory for the persistence
 * tests. Each factory uses a schema named after the process id, with its tables created when the
 * factory is built and dropped when it closes. Concurrent runs on one database therefore keep
 * apart.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence;

import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;

import jakarta.persistence.Entity;
import jakarta.persistence.EntityManager;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/** Test entity, its repository and a factory on the local PostgreSQL (own schema per run). */
@Entity
@Table(name = "serviceapi_test_item")
public class ServiceapiTestItem {

	@Id @GeneratedValue Long id;
	String name;
	int size;

	/**
	 * No-argument constructor through which JPA instantiates loaded rows.
	 */
	protected ServiceapiTestItem() {}

	ServiceapiTestItem(String name, int size) {
		this.name = name;
		this.size = size;
	}

	static SessionFactory factory() {
		return new Configuration().addAnnotatedClass(ServiceapiTestItem.class)
			.setProperty("hibernate.connection.url", "jdbc:postgresql://localhost:5432/test")
			.setProperty("hibernate.connection.username", "postgres")
			.setProperty("hibernate.default_schema", "serviceapi_test_" + ProcessHandle.current().pid())
			.setProperty("hibernate.hbm2ddl.create_namespaces", "true")
			.setProperty("hibernate.hbm2ddl.auto", "create-drop")
			// The JPA rule on transactions: commit of a rollback-only transaction throws.
			.setProperty("hibernate.jpa.compliance.transaction", "true")
			.buildSessionFactory();
	}

	/**
	 * Repository for the test entity on the entity manager it is handed; the setter lets that
	 * manager be replaced later.
	 */
	static class Items extends JPARepository<ServiceapiTestItem> {
		private EntityManager entityManager;

		Items(EntityManager entityManager) {
			this.entityManager = entityManager;
		}

		@Override
		public Class<ServiceapiTestItem> getType() {
			return ServiceapiTestItem.class;
		}

		@Override
		public EntityManager getEntityManager() {
			return entityManager;
		}

		@Override
		public void setEntityManager(EntityManager entityManager) {
			this.entityManager = entityManager;
		}
	}
}
