#!/usr/bin/env bash
# Launches the real Apache Kafka broker (org.apache.kafka:kafka_2.13 3.9.1 from Maven Central, no
# reimplementation): one node in KRaft mode (broker and controller), PLAINTEXT on localhost:9092,
# controller on localhost:9093. Data, log and pid file go to KAFKA_DIR (default /tmp/soma-kafka).
# It returns once the broker has started; stop it with: kill "$(cat /tmp/soma-kafka/kafka.pid)"
set -euo pipefail
cd "$(dirname "$0")"
KAFKA_DIR=${KAFKA_DIR:-/tmp/soma-kafka}
mkdir -p "$KAFKA_DIR"
if [ -f "$KAFKA_DIR/kafka.pid" ] && kill -0 "$(cat "$KAFKA_DIR/kafka.pid")" 2>/dev/null; then
  echo "Kafka broker already running (pid $(cat "$KAFKA_DIR/kafka.pid"))"
  exit 0
fi
mvn -B -q dependency:build-classpath -Dmdep.outputFile="$KAFKA_DIR/cp.txt"
CP=$(cat "$KAFKA_DIR/cp.txt")
cat > "$KAFKA_DIR/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@localhost:9093
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:9093
advertised.listeners=PLAINTEXT://localhost:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=CONTROLLER:PLAINTEXT,PLAINTEXT:PLAINTEXT
inter.broker.listener.name=PLAINTEXT
log.dirs=$KAFKA_DIR/data
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
if [ ! -f "$KAFKA_DIR/data/meta.properties" ]; then
  CLUSTER_ID=$(java -cp "$CP" kafka.tools.StorageTool random-uuid 2>/dev/null | tail -1)
  java -cp "$CP" kafka.tools.StorageTool format -t "$CLUSTER_ID" -c "$KAFKA_DIR/server.properties" > "$KAFKA_DIR/format.log" 2>&1
fi
nohup java -Xmx512m -cp "$CP" kafka.Kafka "$KAFKA_DIR/server.properties" > "$KAFKA_DIR/kafka.log" 2>&1 &
echo $! > "$KAFKA_DIR/kafka.pid"
for _ in $(seq 60); do
  if grep -q 'Kafka Server started' "$KAFKA_DIR/kafka.log"; then
    echo "Kafka broker started on localhost:9092 (pid $(cat "$KAFKA_DIR/kafka.pid"), log $KAFKA_DIR/kafka.log)"
    exit 0
  fi
  kill -0 "$(cat "$KAFKA_DIR/kafka.pid")" 2>/dev/null || break
  sleep 1
done
echo "Kafka broker did not start, see $KAFKA_DIR/kafka.log" >&2
exit 1
