/*
 * A page of job view rows plus the time the answer was made, in the same shape as JobData but
 * holding JobView rows. Values are set only through the chaining methods. There are no plain
 * setters, and no equals, hashCode or toString.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * The job view rows of a page.
 */
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobViewData {
    /**
     * Written even when null, while a null jobs list may be dropped by the class-level filter.
     */
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Long processingDate;

    private List<JobView> jobs;

    public JobViewData processingDate(Long processingDate) {
        this.processingDate = processingDate;
        return this;
    }

    /**
     * When the answer was made (epoch milliseconds).
     */
    public Long getProcessingDate() {
        return processingDate;
    }

    public JobViewData jobs(List<JobView> jobs) {
        this.jobs = jobs;
        return this;
    }

    public List<JobView> getJobs() {
        return jobs;
    }
}
