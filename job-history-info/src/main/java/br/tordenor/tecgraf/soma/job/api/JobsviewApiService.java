/*
 * Abstract contract for the jobs-view request: one method taking query, paging, sorting and
 * display options and returning a JAX-RS response.
 */
package br.tordenor.tecgraf.soma.job.api;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

public abstract class JobsviewApiService {
      public abstract Response jobsviewGet(String q,Integer offset,Integer limit,Boolean asc,String attr,Boolean showParam,String locale,SecurityContext securityContext) throws NotFoundException;
}
