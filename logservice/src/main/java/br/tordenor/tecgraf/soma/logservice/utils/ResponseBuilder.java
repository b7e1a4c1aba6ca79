/*
 * Builds JAX-RS 400 Bad Request responses carrying an Error body with the given code.
 */
package br.tordenor.tecgraf.soma.logservice.utils;

import javax.ws.rs.core.Response;

public class ResponseBuilder {
	
	public static Response buildBadRequestResponse(Integer errorCode) {
		// The qualified name is needed because an unqualified Error would resolve to
		// java.lang.Error.
		return Response.status(Response.Status.BAD_REQUEST).entity(new br.tordenor.tecgraf.soma.logservice.api.model.Error().code(errorCode)).build();
	}

}
