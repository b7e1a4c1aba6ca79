/*
 * Builds a Hibernate configuration from a classpath resource and lays the caller's properties over
 * it. It then registers each @Entity class that Spring's classpath scanner finds in the given
 * package. The factory is built once in the constructor, and getEntityManagerFactory returns that
 * same instance.
 */
package br.tordenor.tecgraf.soma.serviceapi;

import jakarta.persistence.Entity;
import jakarta.persistence.EntityManagerFactory;

import java.util.Properties;

import org.hibernate.cfg.Configuration;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Builds the program's one EntityManagerFactory from a Hibernate configuration resource, the
 * given properties (which win over the resource's) and every @Entity class of a package.
 */
public class ServiceContext {

  private final EntityManagerFactory entityManagerFactory;

  public ServiceContext(Properties properties, String configurationResource, String packageToScan) {
    Configuration configuration = new Configuration().configure(configurationResource);
    // Null means the resource's settings are used alone, as the test does.
    if (properties != null) {
      configuration.addProperties(properties);
    }
    ClassPathScanningCandidateComponentProvider scanner =
        new ClassPathScanningCandidateComponentProvider(false);
    scanner.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
    for (BeanDefinition candidate : scanner.findCandidateComponents(packageToScan)) {
      configuration.addAnnotatedClass(
          ClassUtils.resolveClassName(candidate.getBeanClassName(), getClass().getClassLoader()));
    }
    // A Hibernate SessionFactory is itself an EntityManagerFactory, so it is stored without
    // unwrapping.
    entityManagerFactory = configuration.buildSessionFactory();
  }

  public EntityManagerFactory getEntityManagerFactory() {
    return entityManagerFactory;
  }
}
