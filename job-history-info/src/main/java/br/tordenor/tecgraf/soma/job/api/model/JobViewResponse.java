/*
 * Pairs a JobViewData page with the same JobPagination used for job pages. Both are set through
 * the chaining methods and read through the getters, which Jackson uses for the data and
 * pagination keys. Neither part is forced into the JSON, so the JsonUndefined filter decides
 * whether each one appears.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A page of job view rows.
 */
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class JobViewResponse {
    private JobViewData data;

    private JobPagination pagination;

    public JobViewResponse data(JobViewData data) {
        this.data = data;
        return this;
    }

    public JobViewData getData() {
        return data;
    }

    public JobViewResponse pagination(JobPagination pagination) {
        this.pagination = pagination;
        return this;
    }

    public JobPagination getPagination() {
        return pagination;
    }
}
