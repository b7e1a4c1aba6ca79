/*
 * Starts a Spring application that reads job history events from Kafka topics and sets up the JPA
 * persistence those events need. main parses the command line, passes the optional Hibernate
 * settings through a system property, and hands five positional values to Spring. Spring builds
 * the ServiceContext, EntityManagerFactory and transaction manager beans, then calls run, which
 * passes those five values, in the same order, to the JobHistoryEventReader bean.
 */
package br.tordenor.tecgraf.soma.job;

import br.tordenor.tecgraf.soma.job.infrastructure.persistence.message.JobHistoryEventReader;
import br.tordenor.tecgraf.soma.job.menu.Menu;
import br.tordenor.tecgraf.soma.serviceapi.ServiceContext;

import jakarta.persistence.EntityManagerFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan
@EnableTransactionManagement
public class SomaJobHistoryConsumer implements ApplicationRunner {

    private static final Logger logger = LoggerFactory.getLogger(SomaJobHistoryConsumer.class);

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Assigned in run, so getInstance returns null until run has executed.
     */
    private static SomaJobHistoryConsumer singleton;

    @Override
    public void run(ApplicationArguments args) {
        // These indexes must match the order in which main passes the values to
        // SpringApplication.run; fewer than five arguments throws ArrayIndexOutOfBoundsException
        // here.
        String[] argsFromCommandLine = args.getSourceArgs();
        String server = argsFromCommandLine[0];
        String registry = argsFromCommandLine[1];
        String statusTopic = argsFromCommandLine[2];
        String progressTopic = argsFromCommandLine[3];
        String group = argsFromCommandLine[4];

        singleton = new SomaJobHistoryConsumer();
        JobHistoryEventReader receiver = applicationContext.getBean(JobHistoryEventReader.class);
        try {
            // An IOException or InterruptedException is logged rather than rethrown, so run
            // returns normally.
            receiver.run(server, registry, statusTopic, progressTopic, group);
        } catch (IOException | InterruptedException e) {
            logger.error("Error trying to read data from the kafka message queue.", e);
        }
    }

    public static SomaJobHistoryConsumer getInstance() {
        return singleton;
    }

    @Bean
    public ServiceContext serviceContext(@Value("${hibernate-config:}") String hibernateConfiguration) {
        Properties properties = null;

        if (hibernateConfiguration != null) {
            properties = new Properties();
            try {
                // Commas become line breaks so one argument can carry several key=value pairs,
                // e.g. "a=1,b=2" loads a=1 and b=2; a comma inside a value also splits it.
                properties.load(new StringReader(hibernateConfiguration.replaceAll(",", "\n")));
            } catch (IOException e) {
                logger.error("Error reading Hibernate configuration from arguments.", e);
            }
        }

        return new ServiceContext(properties, "hibernate.cfg.xml", "br.tordenor.tecgraf.soma.job.domain.model");
    }

    @Bean
    public EntityManagerFactory entityManagerFactory(ServiceContext serviceContext) {
        return serviceContext.getEntityManagerFactory();
    }

    @Bean
    public PlatformTransactionManager transactionManager(EntityManagerFactory emf) {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // Bound to the factory built by ServiceContext, so transactions opened under
        // @EnableTransactionManagement use the same persistence unit.
        transactionManager.setEntityManagerFactory(emf);

        return transactionManager;
    }

    public static void main(String[] args) {
        Menu menu = new Menu();
        // Nothing starts when parser returns false.
        if (menu.parser(args)) {
            String server = menu.getServer();
            String registry = menu.getRegistry();
            String statusTopic = menu.getStatusTopic();
            String progressTopic = menu.getProgressTopic();
            String group = menu.getGroup();
            String hibernateConfiguration = menu.getHibernateConfiguration();

            // Set as a system property because Spring's environment includes system properties,
            // which lets the hibernate-config placeholder in serviceContext resolve to this value.
            if (StringUtils.isNotBlank(hibernateConfiguration)) {
                System.setProperty("hibernate-config", hibernateConfiguration);
            }

            SpringApplication.run(SomaJobHistoryConsumer.class, server, registry, statusTopic, progressTopic, group);
        }
    }
}
