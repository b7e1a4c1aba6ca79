/*
 * Handles each message arriving on a WebSocket session. It validates the message with
 * MessageValidator and stops there if a field is invalid, sending that error back to the session
 * through the error notification service. Otherwise it picks a TopicService by the topic type and
 * subscribes or unsubscribes the session for that topic.
 */
package br.tordenor.tecgraf.soma.logsmonitor.appservice;

import br.tordenor.tecgraf.soma.logsmonitor.model.Message;
import br.tordenor.tecgraf.soma.logsmonitor.model.error.ErrorType;
import br.tordenor.tecgraf.soma.logsmonitor.model.validator.MessageValidator;
import br.tordenor.tecgraf.soma.logsmonitor.service.TopicService;
import br.tordenor.tecgraf.soma.logsmonitor.service.TopicServiceFactory;
import br.tordenor.tecgraf.soma.logsmonitor.websocket.WebSocketNotificatioErrorService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.socket.WebSocketSession;

@Service
public class JobLogsAppService {
  private static final Log logger = LogFactory.getLog(JobLogsAppService.class);
  @Autowired
  private TopicServiceFactory serviceFactory;
  @Autowired
  private MessageValidator messageValidator;
  @Autowired
  private WebSocketNotificatioErrorService webSocketErrorService;

  /**
   * Processes a message received from a WebSocketSession. Validates it and subscribes
   * or unsubscribes the session to the message topic.
   */
  public void processMessage(Message message, WebSocketSession session) {
    // Invalid messages stop here; the sender has already been told about the first field error
    // inside messageHasErrors.
    if (messageHasErrors(message, session.getId())) {
      return;
    }

    // The topic type picks which TopicService handles both subscribing and unsubscribing.
    TopicService service = serviceFactory.getServiceByTopicType(
        message.getTopic().getTopicType()
    );

    // Commands other than SUBSCRIBE and UNSUBSCRIBE fall to the empty default and are ignored
    // without any notice to the client.
    switch (message.getCommand()) {
      // The subscriptionId and seqnum travel with the session so that later notifications can be
      // tagged for this client and started from its position.
      case SUBSCRIBE -> service.subscribe(
          message.getTopic(),
          session,
          message.getSubscriptionId(),
          message.getSeqnum()
      );
      case UNSUBSCRIBE -> service.unsubscribe(session.getId(), message.getTopic());
      default -> {
      }
    }
  }

  private boolean messageHasErrors(Message message, String sessionId) {
    BeanPropertyBindingResult result =
        new BeanPropertyBindingResult(message, "message");
    messageValidator.validate(message, result);
    if (result.hasErrors()) {
      // Only the first field error is reported, even when validation found several.
      FieldError fieldError = result.getFieldErrors().get(0);
      notifyValidationErrors(message.getSubscriptionId(), sessionId, fieldError);
      return true;
    }
    return false;
  }

  private void notifyValidationErrors(
      String subscriptionId,
      String sessionId,
      FieldError fieldError
  ) {
    // The validator's default message is used as a format string, and its placeholder is filled
    // with the name of the rejected field.
    String errorMsg = fieldError.getDefaultMessage().formatted(fieldError.getField());
    logger.error(errorMsg);
    // The field name and the rejected value go to the client as structured details alongside the
    // text.
    Map<String, Object> map = new HashMap<>();
    map.put("fieldName", fieldError.getField());
    map.put("fieldValue", fieldError.getRejectedValue());

    webSocketErrorService.onErrorNotify(
        sessionId,
        subscriptionId,
        ErrorType.INVALID_FIELD_VALUE_ERROR,
        errorMsg,
        map
    );
  }

}
