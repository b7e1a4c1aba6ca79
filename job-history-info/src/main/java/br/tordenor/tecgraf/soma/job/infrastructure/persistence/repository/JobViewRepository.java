package br.tordenor.tecgraf.soma.job.infrastructure.persistence.repository;

import br.tordenor.tecgraf.soma.job.domain.model.JobView;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.Sort;
import br.tordenor.tecgraf.soma.serviceapi.persistence.repository.impl.JPARepository;
import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import java.util.ArrayList;
import java.util.List;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction, so both queries in find use the same persistence
 * context.
 */
@Transactional
@Repository
public class JobViewRepository extends JPARepository<JobView> {

  /**
   * The container injects this field; setEntityManager can replace it.
   */
  @PersistenceContext private EntityManager _entityManager;

  @Override
  public Class<JobView> getType() {
    return JobView.class;
  }

  @Override
  public EntityManager getEntityManager() {
    return _entityManager;
  }

  @Override
  public void setEntityManager(EntityManager entityManager) {
    _entityManager = entityManager;
  }

  @Override
  public List<JobView> find(
      final JPASpecification<JobView> specification,
      Integer maxResult,
      Integer offset,
      Sort... sorts) {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();

    // Primeiro recuperamos os Ids dos jobs.
    CriteriaQuery<String> innerQueryCriteria = criteriaBuilder.createQuery(String.class);
    Root<JobView> fromIn = innerQueryCriteria.from(JobView.class);
    Predicate innerPredicate = specification.toPredicate(fromIn, criteriaBuilder);
    // Paging is done over distinct job ids, not rows: one job can span many rows, so a row limit
    // would cut a job apart and give pages of uneven size.
    innerQueryCriteria
        .select(fromIn.get("jobId"))
        .where(innerPredicate)
        .groupBy(fromIn.get("jobId"));
    // orderBy replaces any previous ordering, so the orders of all sorts are given at once.
    List<Order> innerOrders = new ArrayList<>();
    for (Sort sort : sorts) {
      if (sort.isAscending()) {
        // After grouping, each job needs one value to sort by; ascending uses the job's smallest
        // value of the sort attribute.
        Expression<Number> orderAttr = criteriaBuilder.min(fromIn.get(sort.getAttribute()));
        innerOrders.add(criteriaBuilder.asc(orderAttr));
      } else {
        // Para ordenação decrescente o código acima conseguiria a ordenação correta para o campo
        // da ordenação, porém poderia fazer com que um outro job que tivesse um o valor do campo
        // inferior, entrasse no resultado, pois ele é somente o mínimo, gerando uma paginação
        // inválida.
        Expression<Number> orderAttr = criteriaBuilder.max(fromIn.get(sort.getAttribute()));
        innerOrders.add(criteriaBuilder.desc(orderAttr));
      }
    }
    innerQueryCriteria.orderBy(innerOrders);
    TypedQuery<String> innerQuery = getEntityManager().createQuery(innerQueryCriteria);
    // A null maxResult means no limit. Zero or a negative value is rejected with
    // IllegalArgumentException.
    if (maxResult != null) {
      if (maxResult <= 0) {
        throw new IllegalArgumentException();
      }
      innerQuery.setMaxResults(maxResult);
    }
    // A null offset starts at the first job id. A negative offset is rejected with
    // IllegalArgumentException.
    if (offset != null) {
      if (offset < 0) {
        throw new IllegalArgumentException();
      }
      innerQuery.setFirstResult(offset);
    }
    List<String> jobIds = innerQuery.getResultList();

    // Depois recuperamos todas os entidades do Job que satisfazem a especificação e estão incluídas
    // na página.
    if (jobIds.isEmpty()) {
      return List.of();
    }
    CriteriaQuery<JobView> outerQueryCriteria = criteriaBuilder.createQuery(JobView.class);
    Root<JobView> fromOut = outerQueryCriteria.from(JobView.class);
    // The second query loads every row of the jobs on the page, not only the rows that matched the
    // specification.
    outerQueryCriteria
        .select(fromOut)
        .where(criteriaBuilder.in(fromOut.get("jobId")).value(jobIds));

    // Usamos para manter a ordem do histórico de status e evitar que o SGBD nao mantenha
    // a ordenacao por causa da ordenacao do campo de ordenacao
    Order orderByJobStatusTimeAsc =
        criteriaBuilder.asc(fromOut.get("jobStatusTimestamp"));

    // Usamos para manter a ordem procurada entre jobs que contem o mesmo status em determinado
    // segundo.
    // Como o critério de ordenacao e' somente sobre o status, então precisamos dessa ordenacao
    // extra para não alterarmos a ordem de um job de evento para evento, senão ele irá saltar
    // entre outros jobs com o mesmo status, em tempos distintos, caso um job mude de status
    // durante o processamento deste método.
    Order orderByJobAlgorithmIdAsc =
        criteriaBuilder.asc(fromOut.get("jaId"));

    // Essa ordenacao é necessaria em casos em que o status e' re-agendado para o mesmo
    Order orderByJobStatusHistoryIdAsc = criteriaBuilder.asc(fromOut.get("jobStatushistoryId"));

    // Esse arranjo de ordenacoes nos garante que um job que associado com um status manterá o mesmo
    // independente do tempo em que este método seja solicitado.
    List<Order> outerOrders = new ArrayList<>();
    for (Sort sort : sorts) {
      outerOrders.add(
          sort.isAscending()
              ? criteriaBuilder.asc(fromOut.get(sort.getAttribute()))
              : criteriaBuilder.desc(fromOut.get(sort.getAttribute())));
    }
    // The status history id, time and algorithm id come after the requested sorts as
    // tie-breakers. This keeps the row order fixed for equal sort values, so repeated calls
    // return jobs in the same order.
    if (!outerOrders.isEmpty()) {
      outerOrders.addAll(
          List.of(orderByJobStatusHistoryIdAsc, orderByJobStatusTimeAsc, orderByJobAlgorithmIdAsc));
      outerQueryCriteria.orderBy(outerOrders);
    }

    TypedQuery<JobView> outerQuery = getEntityManager().createQuery(outerQueryCriteria);
    return outerQuery.getResultList();
  }

  @Override
  public long count(JPASpecification<JobView> specification) {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
    CriteriaQuery<Long> queryCriteria = criteriaBuilder.createQuery(Long.class);
    Root<JobView> from = queryCriteria.from(JobView.class);
    Predicate innerPredicate = specification.toPredicate(from, criteriaBuilder);
    // The count is of distinct job ids, so it matches the number of entries the paged find can
    // return, not the number of rows.
    queryCriteria.select(criteriaBuilder.countDistinct(from.get("jobId"))).where(innerPredicate);
    TypedQuery<Long> query = getEntityManager().createQuery(queryCriteria);
    return query.getSingleResult();
  }
}
