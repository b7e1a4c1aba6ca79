package br.tordenor.tecgraf.soma.job.application.appservice;

import br.tordenor.tecgraf.soma.job.api.model.JobFullResponse;
import br.tordenor.tecgraf.soma.job.api.model.JobPagination;
import br.tordenor.tecgraf.soma.job.api.model.JobResponse;
import br.tordenor.tecgraf.soma.job.application.Tuple;
import br.tordenor.tecgraf.soma.job.application.service.JobService;
import br.tordenor.tecgraf.soma.job.application.service.ProjectService;
import br.tordenor.tecgraf.soma.job.application.utils.flowparser.FlowAlgorithmParser;
import br.tordenor.tecgraf.soma.job.domain.dto.JobMapper;
import br.tordenor.tecgraf.soma.job.domain.model.Job;
import br.tordenor.tecgraf.soma.job.domain.model.JobAlgorithm;
import br.tordenor.tecgraf.soma.job.domain.model.JobView;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository.JobViewRepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl.RSQLSpecFactory;

import com.github.tennaito.rsql.misc.SimpleMapper;

import cz.jirutka.rsql.parser.RSQLParser;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.NotFoundException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.jboss.logging.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JobAppService {

    private static final Logger LOG = Logger.getLogger(JobAppService.class);

    /**
     * When false, the project filters are skipped, and user queries are still parsed and the
     * not-deleted filter still applies.
     */
    @Value("${job.history.project.permission.check.enable}")
    public boolean checkProjectPermissionEnabled;

    @Autowired
    private ProjectService projectService;
    @Autowired
	private JobService jobService;
    @Autowired
    private JobViewRepository jobViewRepository;

    @Transactional
    public List<JobAlgorithm> findDistinctAlgorithms(String rsqlQuery) {
    	rsqlQuery = filterUserProjects(rsqlQuery);
        return jobService.findDistinctAlgorithms(rsqlQuery);
    }

    @Transactional
    public void editJobComment(String jobId, String newComment) throws ForbiddenException {
        // Any lookup exception is logged and treated as a missing job. The caller then gets
        // NotFound, not a server error.
        Job job = null;
        try {
            job = jobService.findJobByStringId(jobId);
        }
        catch (Exception e) {
            LOG.error(String.format("Error retrieving job with id %s", jobId), e);
        }
        if (job == null) {
            throw new NotFoundException(String.format("Job not found: %s", jobId));
        }
        // Existence is checked before permission: a missing job gives 404 and an existing job in
        // another project gives 403.
        if (!projectService.hasPermission(job.getProjectId())) {
            throw new ForbiddenException("User has no permission to edit this job");
        }
        try {
            jobService.editJobComment(jobId, newComment);
        }
        catch (Exception e) {
            LOG.error(String.format("Error updating job with id %s", jobId), e);
            // Failures while updating become a 500 that carries the original exception.
            throw new InternalServerErrorException(e);
        }
    }
    
    @Transactional
    public void markJobAsDeleted(String jobId) {
    	jobService.markJobAsDeleted(jobId);
    }
    
    @Transactional
    public void markJobsAsDeleted(List<String> jobIds) {
    	jobService.markJobsAsDeleted(jobIds);
    }

    @Transactional
	public void findJobs(String rsqlQuery, int limit, int offset, boolean ascending, String sortAttribute, JobResponse response) {
    	rsqlQuery = filterUserProjectsAndHandleDeleted(rsqlQuery);
    	jobService.findJobs(rsqlQuery, limit, offset, ascending, sortAttribute, response);
	}
    
    @Transactional
	public void findGroupedJobs(String rsqlQuery, int limit, int offset, boolean ascending, String sortAttribute, JobResponse response) {
    	rsqlQuery = filterUserProjectsAndHandleDeleted(rsqlQuery);
        jobService.findGroupedJobs(rsqlQuery, limit, offset, ascending, sortAttribute, response);
	}
    
    /**
     * Adds a RSQL predicate to a given RSQL query to add a filter with the user's
     * current projects (this method assumes jobs have a 'projectId' column to filter
     * the projects with).
     * <p>
     * It can receive a 'null' or empty query and return a new one containing only
     * the projects filter.
     * </p>
     *
     * @param q The RSQL query to include the projects filter in
     */
    public String filterUserProjects(String q) {

        // The query is parsed even when the permission check is off, so malformed queries are
        // always refused.
        checkWholeQuery(q);
        String projectsQuery = "";

        if (checkProjectPermissionEnabled) {
            LOG.info("Checking user project permission");
            // The project column is job.projectId here but projectId in
            // filterUserProjectsAndHandleDeleted. Each must match the entity its query runs
            // against.
            projectsQuery = getUserProjectsPredicate("job.projectId");
        }
        else {
            LOG.info("Skipping user project permission check");
        }
        // With the check off, a null or empty query returns "" rather than null.
        if (q == null || q.length() == 0) {
            q = projectsQuery;
        }
        else if (projectsQuery.length() > 0) {
            // Parentheses keep an OR (",") in the user query from binding to the project filter.
            // For example, "a==1,b==2" with projects p1,p2 becomes
            // "(a==1,b==2);(job.projectId=in=(p1,p2))".
            q = "(%s);(%s)".formatted(q, projectsQuery);
        }
        return q;
    }

    /**
     * Same as {@link #filterUserProjects}, but also adds a predicate to filter by
     * 'isDeleted==false'.
     *
     * @see #filterUserProjects
     */
    public String filterUserProjectsAndHandleDeleted(String q) {
        checkWholeQuery(q);
        String notDeletedQuery = "isDeleted==false";
        if (q == null || q.length() == 0) {
            q = notDeletedQuery;
        }
        else if (!q.contains("isDeleted")) {
            q = "(%s);(%s)".formatted(q, notDeletedQuery);
        }
        if (checkProjectPermissionEnabled) {
            LOG.info("Checking user project permission");
            String projectsQuery = getUserProjectsPredicate("projectId");
            if (projectsQuery.length() > 0) {
                // For example, a null query with project p1 becomes
                // "(isDeleted==false);(projectId=in=(p1))".
                q = "(%s);(%s)".formatted(q, projectsQuery);
            }
        }
        else {
            LOG.info("Skipping user project permission check");
        }
        return q;
    }

    /**
     * Parses a non-empty user query on its own, so that one which is not a whole RSQL expression
     * (a parenthesis closed early, say) is refused like any malformed query, before it is put in
     * parentheses next to another filter.
     */
    public void checkWholeQuery(String q) {
        if (q != null && q.length() != 0) {
            new RSQLParser().parse(q);
        }
    }

    /**
     *
     * @param projectColumn The name of the column to filter projects with
     * @return a RSQL predicate filtering the given project column with the
     *         current user's projects.
     * @throws NotFoundException if the user has no projects
     */
    public String getUserProjectsPredicate(String projectColumn) throws NotFoundException {
        List<String> userProjects = projectService.getUserProjects();
        // An empty project list throws instead of building an empty in-list. With the check on,
        // the filter methods therefore never return an unfiltered query.
        if (userProjects.isEmpty()) {
            String msg = "User has access to no projects";
            LOG.info(msg);
            throw new NotFoundException(msg);
        }
        StringBuilder projectsQuery = new StringBuilder(projectColumn);
        projectsQuery.append("=in=(");
        for (String project : userProjects) {
            // For example, ["a","b"] with column projectId gives "projectId=in=(a,b)".
            projectsQuery.append(project).append(",");
        }
        // The list is non-empty, so a trailing comma always exists to remove.
        projectsQuery.deleteCharAt(projectsQuery.lastIndexOf(","));
        projectsQuery.append(")");
        return projectsQuery.toString();
    }

    /**
     * The projects the user with this access token may see.
     */
    public List<String> getUserProjects(String accessToken) {
        return projectService.getUserProjects(accessToken);
    }

    /**
     * Same as {@link #getUserProjects(String)}; the locale is not used.
     */
    public List<String> getUserProjects(String locale, String accessToken) {
        return getUserProjects(accessToken);
    }

    /**
     * The job view rows of one page of the jobs that match the RSQL query (over JobView
     * attributes), and the number of matching jobs. A null limit or offset means no limit or the
     * first job; a null attr leaves the order to the database.
     */
    @Transactional(readOnly = true)
    public Tuple<List<JobView>, Integer> findJobsFromView(String q, Integer offset, Integer limit, Boolean asc,
            String attr) {
        JPASpecification<JobView> spec =
                new RSQLSpecFactory<JobView>(jobViewRepository.getEntityManager(), new SimpleMapper()).create(q);
        // A null asc sorts ascending; a null attr gives no sort.
        Sort[] sorts = attr == null ? new Sort[0] : new Sort[] { new Sort(attr, asc == null || asc) };
        List<JobView> rows = jobViewRepository.find(spec, limit, offset, sorts);
        // The count runs on the same specification without paging, so it is the total of all
        // matches. Math.toIntExact throws if that total exceeds the int range.
        return new Tuple<>(rows, Math.toIntExact(jobViewRepository.count(spec)));
    }

    /**
     * The pagination of a page: an offset past the end moves back to the start of the last page,
     * as on /jobs/history; no offset is 0.
     */
    public JobPagination buildPaginationInfo(Integer total, Integer offset, Integer limit) {
        // total must not be null because it is unboxed. No offset or an empty result gives offset
        // 0.
        int pageOffset = offset == null || total == 0 ? 0 : jobService.adjustOffset(offset, limit, total);
        return new JobPagination().offset(pageOffset).total(total).limit(limit);
    }

    @Transactional
    public void findFullJob(String jobId, JobFullResponse response) throws NotFoundException {
        // Unlike editJobComment, lookup exceptions here propagate unchanged.
        Job job = jobService.findJobByStringId(jobId);
        if (job == null) {
            throw new NotFoundException(String.format("Job not found: %s", jobId));
        }
        response.setJob(JobMapper.getInstance().map(job));
        // A null or empty flowRaw leaves the flow layout unset. Any parse failure becomes a 500
        // after the job has already been set on the response.
        if(job.getFlowRaw() != null && job.getFlowRaw().length != 0) {
        	try
        	{
	        	InputStream inputStream = new ByteArrayInputStream(job.getFlowRaw());
	        	response.setFlowLayout(new FlowAlgorithmParser().read(inputStream));
        	}
        	catch(Exception e)
        	{
        		throw new InternalServerErrorException(e);
        	}
        }
    }
}
