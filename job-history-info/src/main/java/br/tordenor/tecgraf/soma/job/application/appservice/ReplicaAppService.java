/*
 * Creates replica jobs for callers who hold permission on the multiflow's project. The single
 * method loads the multiflow named in the request, checks that permission, has ReplicaService
 * create the domain record and builds the response from the request, the multiflow and that
 * record. The batch method runs the single one for each item.
 */
package br.tordenor.tecgraf.soma.job.application.appservice;

import br.tordenor.tecgraf.soma.job.api.model.ReplicaJob;
import br.tordenor.tecgraf.soma.job.api.model.ReplicaJobResponse;
import br.tordenor.tecgraf.soma.job.application.service.MultiflowService;
import br.tordenor.tecgraf.soma.job.application.service.ProjectService;
import br.tordenor.tecgraf.soma.job.application.service.ReplicaService;
import br.tordenor.tecgraf.soma.job.domain.model.Multiflow;

import jakarta.ws.rs.ForbiddenException;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Records jobs as replicas of a multiflow line, for callers who may see the multiflow's project.
 */
@Service
public class ReplicaAppService {

    @Autowired
    private ProjectService projectService;
    @Autowired
    private MultiflowService multiflowService;
    @Autowired
    private ReplicaService replicaService;

    @Transactional
    public ReplicaJobResponse createReplicaJob(ReplicaJob replicaJob) {
        Multiflow multiflow = multiflowService.findMultiflowById(replicaJob.getMultiflowId());
        // The check comes before any write, so a refused request creates nothing;
        // ForbiddenException is a 403 WebApplicationException, which WebApplicationExceptionMapper
        // answers with this message.
        if (!projectService.hasPermission(multiflow.getProjectId())) {
            throw new ForbiddenException("User has no permission to add a replica to this Multiflow");
        }
        // Fully qualified because the API model ReplicaJob is imported under the same simple name.
        br.tordenor.tecgraf.soma.job.domain.model.ReplicaJob created = replicaService.createReplicaJob(multiflow,
                replicaJob.getLineNumber(), replicaJob.getJobId(), replicaJob.getReplicaDependencyRaw());
        return new ReplicaJobResponse()
                .lineNumber(replicaJob.getLineNumber())
                .multiflowId(multiflow.getId())
                .multiflowName(multiflow.getName())
                .jobId(created.getJobId())
                .replicaDependencyRaw(created.getReplicaDependencyRaw())
                .version(created.getVersion());
    }

    /**
     * All or none: one that fails rolls the whole batch back.
     */
    @Transactional
    public List<ReplicaJobResponse> createReplicaJobs(List<ReplicaJob> replicaJobs) {
        // Items are created in list order, and an empty list yields an empty result. Because
        // this::createReplicaJob is a self-call, Spring's proxy starts no separate transaction for
        // each item.
        return replicaJobs.stream().map(this::createReplicaJob).collect(Collectors.toList());
    }
}
