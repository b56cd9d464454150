#!/usr/bin/env bash
# Starts the gym server's stand-in on 127.0.0.1:8080 unless it already answers, then the app
# under Robolectric (the Launch class): it prints the screen reached and saves target/launch.png.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! curl -s -o /dev/null http://127.0.0.1:8080/welcome.png; then
  [ -f stubs/server/target/gym-server.jar ] || mvn -B -q -f stubs/server/pom.xml package
  mkdir -p target
  java -jar stubs/server/target/gym-server.jar 8080 > target/server.log 2>&1 &
  for _ in $(seq 50); do curl -s -o /dev/null http://127.0.0.1:8080/welcome.png && break; sleep 0.2; done
fi
mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
