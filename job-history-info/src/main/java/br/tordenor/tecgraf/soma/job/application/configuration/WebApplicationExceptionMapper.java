/*
 * Turns any WebApplicationException into a JSON ApiResponseMessage marked as an error.
 */
package br.tordenor.tecgraf.soma.job.application.configuration;

import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

/**
 * Keeps the status of a WebApplicationException and sends its message as the body.
 */
@Provider
public class WebApplicationExceptionMapper implements ExceptionMapper<WebApplicationException> {

  @Override
  public Response toResponse(WebApplicationException exception) {
    // fromResponse copies the exception's status and headers before the body is replaced, so a
    // ForbiddenException still answers 403, now with its message as JSON.
    return Response.fromResponse(exception.getResponse())
        .entity(new ApiResponseMessage(ApiResponseMessage.ERROR, exception.getMessage()))
        .type(MediaType.APPLICATION_JSON)
        .build();
  }
}
