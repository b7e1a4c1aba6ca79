/*
 * Selects jobs whose jobId equals one given string, either by testing an in-memory Job or by
 * turning the same rule into a JPA criteria equality predicate.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

public class JobByIdSpecification extends JPASpecification<Job> {

    private String id;

    public JobByIdSpecification(String id) {
        this.id = id;
    }

    @Override
    public boolean isSatisfiedBy(Job aElement) {
        // Throws NullPointerException if the job's jobId is null.
        return aElement.getJobId().equals(this.id);
    }

    @Override
    public Predicate toPredicate(Root<Job> root, CriteriaBuilder cb) {
        // "jobId" must match the Job entity's attribute name.
        return cb.equal(root.get("jobId"), this.id);
    }
}
