/*
 * Filters jobs by group id in two matching ways: isSatisfiedBy tests one Job in memory with
 * List.contains, and toPredicate builds the same test as an SQL IN for a criteria query.
 */
package br.tordenor.tecgraf.soma.job.infrastructure.persistence.specification;

import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

/**
 * Matches the jobs whose groupId is in the given list; an empty list matches nothing.
 */
public class GroupsInListSpecification extends JPASpecification<Job> {

    /**
     * Must not be null, because both methods call methods on it directly.
     */
    private final List<String> groupIds;

    public GroupsInListSpecification(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public boolean isSatisfiedBy(Job aElement) {
        return groupIds.contains(aElement.getGroupId());
    }

    @Override
    public Predicate toPredicate(Root<Job> root, CriteriaBuilder cb) {
        // An empty IN list is not valid SQL on every database, so the empty case uses
        // disjunction(), which is always false, just as contains on an empty list is.
        return groupIds.isEmpty() ? cb.disjunction() : root.get("groupId").in(groupIds);
    }
}
