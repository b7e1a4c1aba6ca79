package br.tordenor.tecgraf.soma.job.application.configuration;

import br.tordenor.tecgraf.soma.job.api.ApiException;
import br.tordenor.tecgraf.soma.job.api.ApiResponseMessage;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

/**
 * Answers an ApiException (such as api.NotFoundException) with its code as the status and its
 * message as the body.
 */
@Provider
public class ApiExceptionMapper implements ExceptionMapper<ApiException> {

  @Override
  public Response toResponse(ApiException exception) {
    // The code is used as the HTTP status as is. Response.status rejects a value outside 100 to
    // 599.
    return Response.status(exception.getCode())
        .entity(new ApiResponseMessage(ApiResponseMessage.ERROR, exception.getMessage()))
        .type(MediaType.APPLICATION_JSON)
        .build();
  }
}
