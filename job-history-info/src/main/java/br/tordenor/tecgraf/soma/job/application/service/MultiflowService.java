/*
 * Every public method runs in a transaction and delegates to MultiflowRepository. Create and
 * update hand the entity to the repository and give back the same instance. Listing by project
 * filters through a JPASpecification. Lookup by id reads the EntityManager by primary key, so it
 * applies no isDeleted filter.
 */
package br.tordenor.tecgraf.soma.job.application.service;

import br.tordenor.tecgraf.soma.job.domain.model.Multiflow;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.MultiflowRepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.transaction.Transactional;
import jakarta.ws.rs.NotFoundException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stores and finds multiflows. A deleted multiflow is still found by its id (so it can be
 * restored), but no longer listed in its project.
 */
@Service
public class MultiflowService {

  @Autowired
  private MultiflowRepository multiflowRepository;

  @Transactional
  public Multiflow createMultiflow(Multiflow multiflow) {
    // Returns the argument itself, not an object read back from the repository.
    this.multiflowRepository.add(multiflow);
    return multiflow;
  }

  @Transactional
  public List<Multiflow> findMultiflowsByProjectId(String projectId) {
    // The filter is written twice, once as a query predicate and once as an in-memory test; keep
    // both the same so either path selects the same multiflows.
    return this.multiflowRepository.find(new JPASpecification<Multiflow>() {
      @Override
      public Predicate toPredicate(Root<Multiflow> root, CriteriaBuilder cb) {
        // Attribute names are strings resolved only at query time, so renaming the entity fields
        // breaks this only when it runs.
        return cb.and(cb.equal(root.get("projectId"), projectId), cb.isFalse(root.get("isDeleted")));
      }

      @Override
      public boolean isSatisfiedBy(Multiflow multiflow) {
        return projectId.equals(multiflow.getProjectId()) && !multiflow.isDeleted();
      }
    });
  }

  /**
   * @throws NotFoundException when no multiflow has this id
   */
  @Transactional
  public Multiflow findMultiflowById(Long multiflowId) {
    // A null id makes EntityManager.find throw IllegalArgumentException before the not-found check
    // is reached.
    Multiflow multiflow = this.multiflowRepository.getEntityManager().find(Multiflow.class, multiflowId);
    if (multiflow == null) {
      throw new NotFoundException(String.format("Multiflow not found: %s", multiflowId));
    }
    return multiflow;
  }

  @Transactional
  public Multiflow updateMultiflow(Multiflow multiflow) {
    this.multiflowRepository.update(multiflow);
    return multiflow;
  }
}
