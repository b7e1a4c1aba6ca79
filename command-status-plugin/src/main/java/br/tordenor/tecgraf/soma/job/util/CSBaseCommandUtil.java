package br.tordenor.tecgraf.soma.job.util;

import br.tordenor.tecgraf.soma.job.Algorithm;
import br.tordenor.tecgraf.soma.job.AlgorithmParameter;
import br.tordenor.tecgraf.soma.job.ExitStatus;
import br.tordenor.tecgraf.soma.job.Flow;

import csbase.logic.CommandFinalizationInfo;
import csbase.logic.algorithms.AlgorithmConfigurator;
import csbase.logic.algorithms.flows.configurator.FlowAlgorithmConfigurator;
import csbase.logic.algorithms.flows.configurator.Node;
import csbase.logic.algorithms.parameters.SimpleAlgorithmConfigurator;
import csbase.logic.algorithms.parameters.SimpleParameter;
import csbase.logic.algorithms.serializer.FlowAlgorithmConfigurationSerializer;
import csbase.logic.algorithms.serializer.exception.AlgorithmConfigurationSerializerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Classe com funções auxiliares para lidar com as entidades de algoritmo e fluxo do CSBase, assim como seus exit codes.
 */
public class CSBaseCommandUtil {

  /**
   * Converte um {@link SimpleParameter<?>} do CSBase para um {@link AlgorithmParameter} do SOMA Job.
   * @param p O parâmetro de entrada
   * @return O parâmetro convertido
   */
  public static AlgorithmParameter convertFromCSBaseParameter(SimpleParameter<?> p) {
    AlgorithmParameter param = new AlgorithmParameter();
    param.setParameterId(p.getName());
    param.setLabel(p.getLabel());
    param.setType(p.getType());
    try {
      String valueAsJSON = p.getValueAsJSON();
      param.setValue(valueAsJSON);
    } catch (Throwable e) {
      e.printStackTrace();
      param.setValue("###INVALID_VALUE###");
    }
    return param;
  }

  /**
   * Cria um Flow do SOMA Job baseado em um {@link FlowAlgorithmConfigurator}
   */
  public static Flow createFlowFromConfig(FlowAlgorithmConfigurator flowConf) {
    Flow flow = new Flow();

    // Missing id, version or name become empty strings, so the Flow never holds null in these
    // fields.
    if (flowConf.getAlgorithmId() != null) {
      flow.setFlowId(flowConf.getAlgorithmId());
    } else {
      flow.setFlowId("");
    }
    if (flowConf.getAlgorithmVersion() != null) {
      flow.setFlowVersion(flowConf.getAlgorithmVersion().toString());
    } else {
      flow.setFlowVersion("");
    }
    if (flowConf.getAlgorithmName() != null) {
      flow.setFlowName(flowConf.getAlgorithmName());
    } else {
      flow.setFlowName("");
    }

    List<Algorithm> algorithms = new ArrayList<>();
    // Algorithms keep the order of getNodes(), and flowNodeId links each one back to its node.
    for (Node node : flowConf.getNodes()) {
      // cria um algoritmo baseado no algoritmo do node
      Algorithm algorithm = createAlgorithmFromConfig(node.getConfigurator());
      // atribui o ID do node ao algoritmo
      algorithm.setFlowNodeId(node.getId());
      algorithms.add(algorithm);
    }
    flow.setAlgorithms(algorithms);

    FlowAlgorithmConfigurationSerializer serializer = new FlowAlgorithmConfigurationSerializer();
    // If serialization fails, raw stays unset and the flow is still returned with its id, name,
    // version and algorithms.
    try (ByteArrayOutputStream serializerOutput = new ByteArrayOutputStream()) {
      serializer.write(flowConf, serializerOutput);
      byte[] configuratorData = serializerOutput.toByteArray();
      flow.setRaw(ByteBuffer.wrap(configuratorData));
    } catch (AlgorithmConfigurationSerializerException | IOException e) {
      // already have the rest of the flow, this is not a showstopper
      e.printStackTrace();
    }

    return flow;
  }

  /**
   * Cria um Algorithm do SOMA Job baseado em um {@link AlgorithmConfigurator}
   */
  public static Algorithm createAlgorithmFromConfig(AlgorithmConfigurator algoConf) {
    Algorithm algorithm = new Algorithm();
    algorithm.setAlgorithmId(algoConf.getAlgorithmId());
    // A null version throws NullPointerException here, unlike createFlowFromConfig, which turns
    // null flow fields into empty strings.
    algorithm.setAlgorithmVersion(algoConf.getAlgorithmVersion().toString());
    algorithm.setAlgorithmName(algoConf.getAlgorithmName());
    // Only SimpleAlgorithmConfigurator is accepted here; any other configurator type throws
    // ClassCastException, which also aborts createFlowFromConfig for that node.
    List<AlgorithmParameter> params = ((SimpleAlgorithmConfigurator)algoConf).getSimpleParameters().stream()
        .map(CSBaseCommandUtil::convertFromCSBaseParameter)
        .collect(Collectors.toList());
    algorithm.setParameters(params);
    return algorithm;
  }

  /**
   * Converte um {@link CommandFinalizationInfo} do CSBase em um {@link ExitStatus} do SOMA Job.
   * @param finalizationInfo Povavelmente será o resultado de {@link CommandInfo#getFinalizationInfo()}
   */
  public static ExitStatus getExitStatusFromInfo(CommandFinalizationInfo finalizationInfo) {
    switch (finalizationInfo.getFinalizationType()) {
      case SUCCESS:
        return ExitStatus.SUCCESS;
      case LOST:
        return ExitStatus.LOST;
      case EXECUTION_ERROR:
        return ExitStatus.EXECUTION_ERROR;
      case KILLED:
        return ExitStatus.KILLED;
      case FAILED:
        // FAILED is refined by its failure cause; every inner case returns, so control never falls
        // through into NO_EXIT_CODE.
        switch (finalizationInfo.getFailureCause()) {

          case UNKNOWN:
            return ExitStatus.UNKNOWN;
          case COMMAND_IDENTIFIER_NOT_FOUND:
            return ExitStatus.COMMAND_IDENTIFIER_NOT_FOUND;
          case SGA_EXECUTION_ERROR:
            return ExitStatus.UNEXPECTED_MACHINE_ERROR;
          case FAILED_SETUP_EXECUTION_ENVIRONMENT:
            return ExitStatus.FAILED_SETUP_EXECUTION_ENVIRONMENT;
          case PROJECT_NOT_FOUND:
            return ExitStatus.PROJECT_NOT_FOUND;
          // Both ways of having no SGA map to the same NO_MACHINE_AVAILABLE status.
          case NO_SGA_AVAILABLE_TO_ROOT_COMMAND:
          case SGA_IS_NOT_AVAILABLE:
            return ExitStatus.NO_MACHINE_AVAILABLE;
          case USER_WITHOUT_PERMISSION_FOR_EXECUTION:
            return ExitStatus.NO_PERMISSION;
          default:
            return ExitStatus.UNDEFINED;
        }
      // These three types all become UNKNOWN, which is kept apart from UNDEFINED, used only for
      // values not listed.
      case NO_EXIT_CODE:
      case END:
      case UNKNOWN:
        return ExitStatus.UNKNOWN;
      default:
        // futuros valores de FinalizationType
        return ExitStatus.UNDEFINED;
    }
  }

}
