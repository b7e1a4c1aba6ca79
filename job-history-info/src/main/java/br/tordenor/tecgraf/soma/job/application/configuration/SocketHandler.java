package br.tordenor.tecgraf.soma.job.application.configuration;

import br.tordenor.tecgraf.soma.job.application.appservice.JobAppService;
import br.tordenor.tecgraf.soma.job.domain.JobEventVO;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jakarta.ws.rs.NotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Pushes job events to connected WebSocket clients, filtered by the projects each client may see.
 */
@Component
public class SocketHandler extends TextWebSocketHandler {

	@Autowired
	private JobAppService jobAppService;

	/**
	 * Copy-on-write so sendMessage can iterate while connections are added or removed on other
	 * threads.
	 */
	private List<WebSocketSession> sessions = new CopyOnWriteArrayList<>();
	private Map<String, List<String>> projectsBySession = new ConcurrentHashMap<>();

	/**
	 * Sends the message back to the same session; a closed session is dropped instead of written
	 * to. The echo and the job events come on different threads, so one session is written by one
	 * at a time.
	 */
	@Override
	public void handleTextMessage(WebSocketSession session, TextMessage message) throws InterruptedException, IOException {
		if (!session.isOpen()) {
			removeSession(session);
			return;
		}

		synchronized (session) {
			session.sendMessage(message);
		}
	}
	
	/**
	 * A session receives the event only if its project list, fetched at connect time, contains the
	 * event's project id. A session that fails (a client dropped without a clean close, say) does
	 * not keep the event from the sessions after it; the failure is thrown once all were tried.
	 */
	public void sendMessage(JobEventVO jobEvent) throws IOException, InterruptedException{
		IOException failure = null;
		for (WebSocketSession webSocketSession : sessions) {

			String sessionId = webSocketSession.getId();
			// Sessions whose project list was never stored get nothing.
			if (projectsBySession.containsKey(sessionId)) {
				List<String> projects = projectsBySession.get(sessionId);
				if (projects.contains(jobEvent.getProjectId())) {
					try {
						handleTextMessage(webSocketSession, new TextMessage(jobEvent.toJson()));
					} catch (IOException e) {
						failure = e;
					}
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
	}
	
	/**
	 * The whole URI query string is used as the access token, with no parameter name parsed out of
	 * it.
	 */
	@Override
	public void afterConnectionEstablished(WebSocketSession session) throws Exception {
		URI sessionUri = session.getUri();
		String accessToken = sessionUri.getQuery();

		if (accessToken != null && !accessToken.isEmpty()) {
			List<String> projects = jobAppService.getUserProjects(accessToken);
			// A user with no projects is refused, so every stored list is non-empty.
			if (projects.isEmpty()) {
				throw new NotFoundException("User has access to no projects");
			}
			// The project list is stored before the session is added, so sendMessage never sees a
			// listed session without projects.
			projectsBySession.put(session.getId(), projects);
			sessions.add(session);
		} else {
			throw new AuthenticationCredentialsNotFoundException("Authorization token is required");
		}
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
		removeSession(session);
	}

	/**
	 * Both maps are cleared together so no project list outlives its session.
	 */
	private void removeSession(WebSocketSession session) {
		projectsBySession.remove(session.getId());
		sessions.remove(session);
	}
}
