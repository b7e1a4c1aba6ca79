/*
 * Maps each /multiflow endpoint onto MultiflowAppService. Reads, creates and patches return the
 * service's result as the body of a 200 response, and delete returns 200 with no body. Path ids
 * arrive as Long and reach the service unchanged, and the locale and security context are not read
 * here.
 */
package br.tordenor.tecgraf.soma.job.application.controller;

import br.tordenor.tecgraf.soma.job.api.MultiflowApi;
import br.tordenor.tecgraf.soma.job.api.model.Multiflow;
import br.tordenor.tecgraf.soma.job.api.model.MultiflowPatch;
import br.tordenor.tecgraf.soma.job.application.appservice.MultiflowAppService;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Serves /multiflow through MultiflowAppService.
 */
@Component
public class MultiflowController extends MultiflowApi {

    @Autowired
    private MultiflowAppService multiflowAppService;

    public MultiflowController() {
        super(null);
    }

    @Override
    public Response multiflowGet(String projectId, String locale, SecurityContext securityContext) {
        return Response.ok().entity(multiflowAppService.findMultiflowsByProjectId(projectId)).build();
    }

    @Override
    public Response multiflowMultiflowIdDelete(Long multiflowId, String locale, SecurityContext securityContext) {
        multiflowAppService.deleteMultiflow(multiflowId);
        return Response.ok().build();
    }

    @Override
    public Response multiflowMultiflowIdGet(Long multiflowId, String locale, SecurityContext securityContext) {
        return Response.ok().entity(multiflowAppService.findMultiflowById(multiflowId)).build();
    }

    @Override
    public Response multiflowMultiflowIdPatch(Long multiflowId, MultiflowPatch multiflowPatch, String locale,
            SecurityContext securityContext) {
        // The patch body is unpacked into name, replica file path, replica file name and parameter
        // mapping, in that order, so this call must follow updateMultiflow's parameter order.
        return Response.ok().entity(multiflowAppService.updateMultiflow(multiflowId, multiflowPatch.getMultiflowName(),
                multiflowPatch.getReplicaFilePath(), multiflowPatch.getReplicaFileName(),
                multiflowPatch.getParameterMapping())).build();
    }

    @Override
    public Response multiflowPost(Multiflow multiflow, String locale, SecurityContext securityContext) {
        // The request's API model goes to the service whole, and the service's result becomes the
        // body.
        return Response.ok().entity(multiflowAppService.createMultiflow(multiflow)).build();
    }
}
