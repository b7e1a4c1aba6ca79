package br.tordenor.tecgraf.soma.job;

import br.tordenor.tecgraf.soma.job.infrastructure.persistence.message.JobHistoryEventReader;
import br.tordenor.tecgraf.soma.job.menu.Menu;
import br.tordenor.tecgraf.soma.serviceapi.ServiceContext;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class SomaJobHistoryConsumer implements ApplicationRunner {

  private static final Logger logger =
      LoggerFactory.getLogger(SomaJobHistoryConsumer.class);

  @Autowired
  private ApplicationContext applicationContext;

  @Autowired
  private ServiceContext serviceContext;

  /**
   * The entry point.
   */
  public static void main(String[] args) {
    // Create and parse all command line parameters
    Menu menu = new Menu();

    if (menu.parser(args)) {
      String server = menu.getServer();
      String registry = menu.getRegistry();
      String statusTopic = menu.getStatusTopic();
      String progressTopic = menu.getProgressTopic();
      String group = menu.getGroup();

      String hibernateConfiguration = menu.getHibernateConfiguration();

      // The property is set only for a non-blank value and before Spring starts, so it is in place
      // when the context is built.
      if (StringUtils.isNotBlank(hibernateConfiguration)) {
        System.setProperty("hibernate-config", hibernateConfiguration);
      }

      // Run a Spring Application
      SpringApplication.run(SomaJobHistoryConsumer.class,
          new String[] {server, registry, statusTopic, progressTopic, group});
    }
  }

  @Override
  public void run(ApplicationArguments args) {
    String[] argsFromCommandLine = args.getSourceArgs();
    // The five values are read by position, so their order must match the array built in main;
    // fewer than five source args throws ArrayIndexOutOfBoundsException.
    String server = argsFromCommandLine[0];
    String registry = argsFromCommandLine[1];
    String statusTopic = argsFromCommandLine[2];
    String progressTopic = argsFromCommandLine[3];
    String group = argsFromCommandLine[4];

    JobHistoryEventReader receiver =
        applicationContext.getBean(JobHistoryEventReader.class);
    try {
      receiver.run(server, registry, statusTopic, progressTopic, group);
    } catch (IOException | InterruptedException e) {
      // The error is logged and run returns normally, so the reader stopping does not fail the
      // application run.
      logger.error("Error trying to read data from the kafka message queue.", e);
    }
  }

}
