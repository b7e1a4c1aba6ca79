/*
 * Application service for multiflows. Each public operation checks the caller's project permission
 * through ProjectService, then works through FlowService, MultiflowService and ReplicaFileService,
 * and turns the domain Multiflow into a REST response. Creating a multiflow first saves a new Flow
 * that the multiflow then points to. A multiflow keeps a list of replica file associations, and
 * non-deleted entries count as current; updates soft-delete older entries so that one stays
 * current. Deleting a multiflow only sets its deleted flag.
 */
package br.tordenor.tecgraf.soma.job.application.appservice;

import br.tordenor.tecgraf.soma.job.api.model.Multiflow;
import br.tordenor.tecgraf.soma.job.api.model.MultiflowBasicResponse;
import br.tordenor.tecgraf.soma.job.api.model.MultiflowFullResponse;
import br.tordenor.tecgraf.soma.job.application.service.FlowService;
import br.tordenor.tecgraf.soma.job.application.service.MultiflowService;
import br.tordenor.tecgraf.soma.job.application.service.ProjectService;
import br.tordenor.tecgraf.soma.job.application.service.ReplicaFileService;
import br.tordenor.tecgraf.soma.job.domain.model.Flow;
import br.tordenor.tecgraf.soma.job.domain.model.MultiflowReplicaFile;
import br.tordenor.tecgraf.soma.job.domain.model.ReplicaFile;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.ForbiddenException;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MultiflowAppService {

    @Autowired
    private ProjectService projectService;
    @Autowired
    private MultiflowService multiflowService;
    @Autowired
    private FlowService flowService;
    @Autowired
    private ReplicaFileService replicaFileService;

    @Transactional
    public MultiflowBasicResponse createMultiflow(Multiflow multiflowData) {
        // The permission check comes before anything is built, so a refused request creates
        // neither flow nor multiflow.
        if (!projectService.hasPermission(multiflowData.getProjectId())) {
            throw new ForbiddenException("User has no permission to add a Multiflow to this project");
        }
        // Create a new Flow and associate it to the Multiflow.
        Flow flow = new Flow();
        flow.setName(multiflowData.getFlowName());
        flow.setFlowData(multiflowData.getFlowData());
        flow.setLayoutData(multiflowData.getLayoutData());
        // The flow is saved first so the multiflow created below can reference it.
        flowService.createFlow(flow);
        br.tordenor.tecgraf.soma.job.domain.model.Multiflow multiflow = new br.tordenor.tecgraf.soma.job.domain.model.Multiflow();
        String name = multiflowData.getName();
        // A null, empty or whitespace-only name falls back to the flow name; for example, a name
        // of "  " with flow name "F" gives "F".
        if (name == null || name.trim().length() == 0) {
            name = multiflowData.getFlowName();
        }
        multiflow.setName(name);
        multiflow.setFlow(flow);
        multiflow.setProjectId(multiflowData.getProjectId());
        br.tordenor.tecgraf.soma.job.domain.model.Multiflow created = multiflowService.createMultiflow(multiflow);
        return convertToBasicRESTModel(created);
    }

    @Transactional(readOnly = true)
    public List<MultiflowFullResponse> findMultiflowsByProjectId(String projectId) {
        if (!projectService.hasPermission(projectId)) {
            throw new ForbiddenException("User has no permission to get Multiflows from this project");
        }
        List<br.tordenor.tecgraf.soma.job.domain.model.Multiflow> multiflows = multiflowService.findMultiflowsByProjectId(projectId);
        return multiflows.stream().map(mf -> convertToFullRESTModel(mf)).collect(Collectors.toList());
    }

    @Transactional(readOnly = true)
    public MultiflowFullResponse findMultiflowById(Long multiflowId) {
        // The record is loaded before the check because the permission depends on its project id.
        br.tordenor.tecgraf.soma.job.domain.model.Multiflow multiflow = multiflowService.findMultiflowById(multiflowId);
        if (!projectService.hasPermission(multiflow.getProjectId())) {
            throw new ForbiddenException("User has no permission to get this Multiflow");
        }
        return convertToFullRESTModel(multiflow);
    }

    @Transactional
    public MultiflowFullResponse updateMultiflow(
            Long multiflowId,
            String multiflowName,
            String updatedReplicaPath,
            String updatedReplicaName,
            Object parameterMapping) {

        br.tordenor.tecgraf.soma.job.domain.model.Multiflow multiflow = multiflowService.findMultiflowById(multiflowId);
        if (!projectService.hasPermission(multiflow.getProjectId())) {
            throw new ForbiddenException("User has no permission to update this Multiflow");
        }
        List<MultiflowReplicaFile> multiflowReplicaFiles = multiflow.getMultiflowReplicaFiles();
        // A null or blank path keeps the current replica file; any other path replaces it with a
        // new one.
        boolean shouldCreateNewReplicaFile = updatedReplicaPath != null && !updatedReplicaPath.trim().isEmpty();
        if (shouldCreateNewReplicaFile) {
            // Every current association is soft-deleted first, so the association added below is
            // the only non-deleted one.
            setAllNonDeletedMultiflowReplicaFilesAsDeleted(multiflowReplicaFiles);
            ReplicaFile newReplicaFile = new ReplicaFile();
            newReplicaFile.setName(updatedReplicaName);
            newReplicaFile.setPath(updatedReplicaPath);
            // The replica file is created before the association that refers to it.
            replicaFileService.createReplicaFile(newReplicaFile);
            MultiflowReplicaFile fileAssociation = new MultiflowReplicaFile();
            fileAssociation.setReplicaFile(newReplicaFile);
            fileAssociation.setIsDeleted(false);
            fileAssociation.setParameterMapping(parameterMapping);
            multiflow.addMultiflowReplicaFile(fileAssociation);
        }
        else {
            // All non-deleted associations but the last one in list order are soft-deleted, and
            // that last one is updated; a null mapping or name leaves its old value.
            MultiflowReplicaFile currentMultiflowReplicaFile = setOnlyCurrentMultiflowReplicaFileAsNonDeleted(multiflowReplicaFiles);
            if (currentMultiflowReplicaFile != null) {
                if (parameterMapping != null) {
                    currentMultiflowReplicaFile.setParameterMapping(parameterMapping);
                }
                if (updatedReplicaName != null) {
                    // The name goes on the ReplicaFile record itself, not on the association.
                    currentMultiflowReplicaFile.getReplicaFile().setName(updatedReplicaName);
                }
            }
        }
        // Every update refreshes the modification time in UTC and clears the deleted flag, so
        // updating a deleted multiflow brings it back.
        multiflow.setLastModifiedTime(LocalDateTime.now(ZoneOffset.UTC));
        multiflow.setIsDeleted(false);
        // A blank name here keeps the old name, unlike creation, which falls back to the flow
        // name.
        if (multiflowName != null && !multiflowName.trim().isEmpty()) {
            multiflow.setName(multiflowName);
        }
        br.tordenor.tecgraf.soma.job.domain.model.Multiflow updatedMultiflow = multiflowService.updateMultiflow(multiflow);
        return convertToFullRESTModel(updatedMultiflow);
    }

    @Transactional
    public void deleteMultiflow(Long multiflowId) {
        br.tordenor.tecgraf.soma.job.domain.model.Multiflow multiflow = multiflowService.findMultiflowById(multiflowId);
        if (!projectService.hasPermission(multiflow.getProjectId())) {
            throw new ForbiddenException("User has no permission to delete this Multiflow");
        }
        // Soft delete: the record stays, with only its flag set, and is saved through
        // updateMultiflow.
        multiflow.setIsDeleted(true);
        multiflowService.updateMultiflow(multiflow);
    }

    /**
     * The LocalDateTime values are read as UTC to build the Date fields.
     */
    private static MultiflowBasicResponse convertToBasicRESTModel(br.tordenor.tecgraf.soma.job.domain.model.Multiflow dbModel) {
        MultiflowBasicResponse restModel = new MultiflowBasicResponse();
        restModel.setId(dbModel.getId());
        restModel.setFlowName(dbModel.getFlow().getName());
        restModel.setName(dbModel.getName());
        restModel.setCreationTime(Date.from(dbModel.getCreationTime().toInstant(ZoneOffset.UTC)));
        restModel.setLastModifiedTime(Date.from(dbModel.getLastModifiedTime().toInstant(ZoneOffset.UTC)));
        return restModel;
    }

    /**
     * Beyond the basic fields, adds the flow and layout data, the project and the current replica
     * file with its parameter mapping.
     */
    private static MultiflowFullResponse convertToFullRESTModel(br.tordenor.tecgraf.soma.job.domain.model.Multiflow dbModel) {
        MultiflowFullResponse restModel = new MultiflowFullResponse();
        restModel.setId(dbModel.getId());
        restModel.setFlowName(dbModel.getFlow().getName());
        restModel.setName(dbModel.getName());
        restModel.setCreationTime(Date.from(dbModel.getCreationTime().toInstant(ZoneOffset.UTC)));
        restModel.setLastModifiedTime(Date.from(dbModel.getLastModifiedTime().toInstant(ZoneOffset.UTC)));
        restModel.setFlowData(dbModel.getFlow().getFlowData());
        restModel.setLayoutData(dbModel.getFlow().getLayoutData());
        restModel.setProjectId(dbModel.getProjectId());
        List<MultiflowReplicaFile> replicaFiles = dbModel.getMultiflowReplicaFiles();
        // Sorting by id in reverse puts the highest id first, so with non-deleted ids 3 and 7 the
        // entry with id 7 is current. The update code picks by list position instead, so both
        // agree only while the list is in id order.
        List<MultiflowReplicaFile> nonDeletedFiles =
                        replicaFiles.stream()
                                .filter(f -> !f.isDeleted())
                                .sorted(Comparator.comparing(MultiflowReplicaFile::getId, (a, b) -> b.compareTo(a)))
                                .collect(Collectors.toList());
        // With no non-deleted association, the replica path, name and mapping stay unset in the
        // response.
        if (!nonDeletedFiles.isEmpty()) {
            MultiflowReplicaFile fileAssociation = nonDeletedFiles.get(0);
            ReplicaFile replicaFile = fileAssociation.getReplicaFile();
            restModel.setReplicaFilePath(replicaFile.getPath());
            restModel.setReplicaFileName(replicaFile.getName());
            Object parameterMapping = fileAssociation.getParameterMapping();
            // A mapping stored as a JSON string is parsed into a Map; if parsing fails the mapping
            // becomes null and the response is still returned.
            if (parameterMapping instanceof String) {
                String string = (String) parameterMapping;
                ObjectMapper jsonMapper = new ObjectMapper();
                try {
                    parameterMapping = jsonMapper.readValue(string, Map.class);
                } catch (Exception e) {
                    parameterMapping = null;
                    e.printStackTrace();
                }
            }
            restModel.setParameterMapping(parameterMapping);
        }
        return restModel;
    }

    /**
     * With exceptLast false, every non-deleted association gets flagged.
     */
    private void setAllNonDeletedMultiflowReplicaFilesAsDeleted(List<MultiflowReplicaFile> allMultiflowReplicaFiles) {
        setNonDeletedMultiflowReplicaFilesAsDeleted(allMultiflowReplicaFiles, /* exceptLast */ false);
    }

    /**
     * Returns the last non-deleted association in list order after the others are flagged, or null
     * when none was left.
     */
    private MultiflowReplicaFile setOnlyCurrentMultiflowReplicaFileAsNonDeleted(List<MultiflowReplicaFile> allMultiflowReplicaFiles) {
        List<MultiflowReplicaFile> validAssociations = setNonDeletedMultiflowReplicaFilesAsDeleted(allMultiflowReplicaFiles, /* exceptLast */ true);
        if (validAssociations.isEmpty()) {
            return null;
        }
        return validAssociations.get(validAssociations.size() - 1);
    }

    private List<MultiflowReplicaFile> setNonDeletedMultiflowReplicaFilesAsDeleted(List<MultiflowReplicaFile> allMultiflowReplicaFiles,
                                                                                   boolean exceptLast) {
        List<MultiflowReplicaFile> validAssociations =
                        allMultiflowReplicaFiles.stream()
                            .filter(f -> !f.isDeleted())
                            .collect(Collectors.toList());
        // With 3 non-deleted entries and exceptLast true, maxIndex is 2, so indexes 0 and 1 are
        // flagged and index 2 stays. With no entries it is -1 and the loop does nothing.
        int maxIndex = validAssociations.size() - (exceptLast ? 1 : 0);
        for (int i = 0; i < maxIndex; i++) {
            MultiflowReplicaFile validadAssociation = validAssociations.get(i);
            validadAssociation.setIsDeleted(true);
        }
        // The returned list holds every association that was non-deleted before the call,
        // including the ones just flagged.
        return validAssociations;
    }
}
