/*
 * Filters jobs by job id, checked in memory with List.contains in isSatisfiedBy and as an SQL IN
 * in toPredicate for criteria queries.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

/**
 * Matches the jobs whose jobId is in the given list; an empty list matches nothing.
 */
public class JobsInListSpecification extends JPASpecification<Job> {

    /**
     * Must not be null, because both methods call methods on it directly.
     */
    private final List<String> jobIds;

    public JobsInListSpecification(List<String> jobIds) {
        this.jobIds = jobIds;
    }

    @Override
    public boolean isSatisfiedBy(Job aElement) {
        return jobIds.contains(aElement.getJobId());
    }

    @Override
    public Predicate toPredicate(Root<Job> root, CriteriaBuilder cb) {
        // An empty list becomes disjunction(), a predicate that is always false, rather than an
        // empty IN; it matches no rows, as contains does for an empty list.
        return jobIds.isEmpty() ? cb.disjunction() : root.get("jobId").in(jobIds);
    }
}
