/*
 * Converts job history events from the Kafka reader into JobEventVO objects and pushes them to
 * WebSocket clients. Building this bean registers it as an observer of JobHistoryEventReader, so
 * update runs on the reader's polling thread once for each consumed record. update picks a
 * converter by the concrete class of the Avro record inside the event. Each converter copies the
 * job and project ids and sets a state. The scheduled event is the only one marked CREATE, and
 * only it carries the algorithm list. The result is handed to the socket handler held by
 * WebSocketConfig.
 */
package br.tordenor.tecgraf.soma.job.application.endpoint;

import br.tordenor.tecgraf.soma.job.Algorithm;
import br.tordenor.tecgraf.soma.job.Flow;
import br.tordenor.tecgraf.soma.job.JobExecutingEvent;
import br.tordenor.tecgraf.soma.job.JobFinishedEvent;
import br.tordenor.tecgraf.soma.job.JobHistoryEvent;
import br.tordenor.tecgraf.soma.job.JobRescheduledEvent;
import br.tordenor.tecgraf.soma.job.JobScheduledEvent;
import br.tordenor.tecgraf.soma.job.JobStageInEvent;
import br.tordenor.tecgraf.soma.job.JobStageOutEvent;
import br.tordenor.tecgraf.soma.job.application.configuration.Constants;
import br.tordenor.tecgraf.soma.job.application.configuration.WebSocketConfig;
import br.tordenor.tecgraf.soma.job.domain.AlgorithmSpecificationVO;
import br.tordenor.tecgraf.soma.job.domain.JobEventVO;
import br.tordenor.tecgraf.soma.job.domain.StatusTypeVO;
import br.tordenor.tecgraf.soma.job.infrastructure.persistence.message.JobHistoryEventReader;
import br.tordenor.tecgraf.soma.serviceapi.configuration.ServiceConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.avro.specific.SpecificRecordBase;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JobEventWebSocket implements Observer {

	private final String BROKER_PREFIX_TYPE;
	private final String TOPIC_NAME;

	private JobHistoryEventReader jobHistoryEventReader;
	private WebSocketConfig webSocketConfig;
	
	@Autowired
	public JobEventWebSocket(JobHistoryEventReader jobHistoryEventReader,
							 WebSocketConfig webSocketConfig, 
							 ServiceConfiguration serviceConfiguration) {
		// Both values are read once, at construction, from ServiceConfiguration by each option's
		// long name.
		BROKER_PREFIX_TYPE = serviceConfiguration.getValue(
				Constants.Config.WEBSOCKET_PREFIX_TYPE.option.getLongName());
		TOPIC_NAME = serviceConfiguration.getValue(
				Constants.Config.WEBSOCKET_TOPIC_NAME.option.getLongName());
		this.jobHistoryEventReader = jobHistoryEventReader;
		// The reader only starts notifying after ApplicationReadyEvent, when every bean is built,
		// so webSocketConfig is already set by the time the first update arrives.
		this.jobHistoryEventReader.addObserver(this);
		this.webSocketConfig = webSocketConfig;
	}

	public WebSocketConfig getWebSocketConfig() {
		return webSocketConfig;
	}

	@Override
	public void update(Observable o, Object arg) {

		// The reader passes record.value(), which is a JobHistoryEvent. Any other argument type
		// throws ClassCastException here, and the reader's catch-all handler logs it.
		JobHistoryEvent event = (JobHistoryEvent) arg;

		// getEvent holds the concrete Avro record, and the instanceof chain below picks the
		// matching converter for it.
		SpecificRecordBase record = (SpecificRecordBase) event.getEvent();

		JobEventVO jobEvent = null;
		if (record instanceof JobStageInEvent) {
			jobEvent = createJobEvent((JobStageInEvent) record);
		} else if (record instanceof JobStageOutEvent) {
			jobEvent = createJobEvent((JobStageOutEvent) record);
		} else if (record instanceof JobExecutingEvent) {
			jobEvent = createJobEvent((JobExecutingEvent) record);
		} else if (record instanceof JobRescheduledEvent) {
			jobEvent = createJobEvent((JobRescheduledEvent) record);
		} else if (record instanceof JobScheduledEvent) {
			jobEvent = createJobEvent((JobScheduledEvent) record);
		} else if (record instanceof JobFinishedEvent) {
			jobEvent = createJobEvent((JobFinishedEvent) record);
		}

		// A record of any type not listed above leaves jobEvent null and is not forwarded to any
		// client.
		if (jobEvent != null) {			
			try {
				// This runs on the reader's thread. A delivery failure is printed and not
				// rethrown, so the reader still commits the offset and moves on to the next
				// record.
				webSocketConfig.getSocketHandler().sendMessage(jobEvent);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stage-in maps to UPLOADING. Like the other UPDATE converters, it carries only ids, state and
	 * timestamp, apart from the fields each one adds.
	 */
	private JobEventVO createJobEvent(JobStageInEvent e) {
		JobEventVO jobEvent = new JobEventVO();
		jobEvent.setType(JobEventVO.JobEventType.UPDATE);
		jobEvent.setState(StatusTypeVO.UPLOADING.toString());
		jobEvent.setJobId(e.getJobId());
		jobEvent.setProjectId(e.getProjectId());
		jobEvent.setTimestamp(e.getTimestamp());

		return jobEvent;
	}

	/**
	 * Stage-out maps to DOWNLOADING.
	 */
	private JobEventVO createJobEvent(JobStageOutEvent e) {
		JobEventVO jobEvent = new JobEventVO();
		jobEvent.setType(JobEventVO.JobEventType.UPDATE);
		jobEvent.setState(StatusTypeVO.DOWNLOADING.toString());
		jobEvent.setJobId(e.getJobId());
		jobEvent.setProjectId(e.getProjectId());
		jobEvent.setTimestamp(e.getTimestamp());

		return jobEvent;
	}

	/**
	 * Executing maps to EXECUTING and additionally records the machine the job runs on.
	 */
	private JobEventVO createJobEvent(JobExecutingEvent e) {
		JobEventVO jobEvent = new JobEventVO();
		jobEvent.setType(JobEventVO.JobEventType.UPDATE);
		jobEvent.setState(StatusTypeVO.EXECUTING.toString());
		jobEvent.setJobId(e.getJobId());
		jobEvent.setProjectId(e.getProjectId());
		jobEvent.setExecutionMachine(e.getExecutionMachine());
		jobEvent.setTimestamp(e.getTimestamp());

		return jobEvent;
	}

	private JobEventVO createJobEvent(JobRescheduledEvent e) {
		JobEventVO jobEvent = new JobEventVO();
		jobEvent.setType(JobEventVO.JobEventType.UPDATE);
		jobEvent.setState(StatusTypeVO.RESCHEDULED.toString());
		jobEvent.setJobId(e.getJobId());
		jobEvent.setProjectId(e.getProjectId());
		jobEvent.setTimestamp(e.getTimestamp());

		return jobEvent;
	}

	/**
	 * This is the only converter that sets group, description, priority, selected machines,
	 * submission time and algorithms. Clients receive it as the job's creation.
	 */
	private JobEventVO createJobEvent(JobScheduledEvent e) {
		JobEventVO jobEvent = new JobEventVO();
		jobEvent.setType(JobEventVO.JobEventType.CREATE);
		jobEvent.setState(StatusTypeVO.SCHEDULED.toString());
		jobEvent.setJobId(e.getJobId());
		jobEvent.setProjectId(e.getProjectId());
		jobEvent.setGroupId(e.getGroupId());

		// The specification type is compared by its string form. "ALGORITHM" means the
		// specification is a single Algorithm. Any other value is cast to Flow, whose algorithms
		// are added in list order; a flow of two algorithms gives two AlgorithmSpecificationVO
		// entries.
		if (e.getSpecificationType().toString().equals("ALGORITHM")) {
			Algorithm algo = (Algorithm) e.getSpecification();
			jobEvent.addAlgorithm(new AlgorithmSpecificationVO(algo.getAlgorithmName(), algo.getAlgorithmVersion()));
		} else {
			List<Algorithm> algorithms = ((Flow) e.getSpecification()).getAlgorithms();
			algorithms.stream()
					.map(algo -> new AlgorithmSpecificationVO(algo.getAlgorithmName(), algo.getAlgorithmVersion()))
					.forEach(jobEvent::addAlgorithm);
		}

		jobEvent.setDescription(e.getDescription());
		jobEvent.setPriority(e.getPriority());
		jobEvent.setSelectedMachines(e.getSelectedMachines());
		jobEvent.setSubmissionTime(e.getSubmissionTime());
		jobEvent.setTimestamp(e.getTimestamp());

		return jobEvent;
	}

	/**
	 * Finished maps to FINISHED and adds exit status, exit code, CPU time and wall-clock time.
	 */
	private JobEventVO createJobEvent(JobFinishedEvent e) {
		JobEventVO jobEvent = new JobEventVO();
		jobEvent.setType(JobEventVO.JobEventType.UPDATE);
		jobEvent.setState(StatusTypeVO.FINISHED.toString());
		jobEvent.setJobId(e.getJobId());
		jobEvent.setProjectId(e.getProjectId());
		jobEvent.setExitCode(e.getExitCode());

		// The exit status is stored as text, taken from its toString form.
		jobEvent.setExitStatus(e.getExitStatus().toString());
		jobEvent.setExitCode(e.getExitCode());
		jobEvent.setCpuTime(e.getCpuTime());
		jobEvent.setWallclockTime(e.getWallclockTime());
		jobEvent.setTimestamp(e.getTimestamp());

		return jobEvent;
	}
}
