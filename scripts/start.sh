#!/usr/bin/env bash
# Starts the program: builds what it needs, starts the local stub server, sets lorviro.server
# and runs the app in its host (Robolectric) from the manifest's launcher activity, driven by
# commands from the file given or from standard input, one a line:
#   tap <id> | tap "<text>" | type <id> <text> | row [<id>] <n> | pull [<id>] | back | wait [ms] | shot <file.png>
# After each command it prints the current activity and its visible texts (host:
# src/test/java/com/lorviro/app/host/AppHost.java). Paths in shot are relative to the project.
# Usage: scripts/start.sh [commands-file]   (env MVN_ARGS: more Maven arguments, e.g. -o)
set -euo pipefail
ARGS=()
if [ $# -gt 0 ]; then ARGS=("$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"); fi
cd "$(dirname "$0")/.."
CP_FILE=target/host-classpath.txt
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile="$CP_FILE" \
  -Dandroid.tools.install.skip=true ${MVN_ARGS:-} </dev/null >&2
DEPS=$(tr ':' '\n' < "$CP_FILE" | grep -v '\.aar$' | paste -sd: -)
# Robolectric looks for android-all in the local repository the build used
REPO=$(tr ':' '\n' <<< "$DEPS" | sed -n 's#/org/robolectric/android-all/.*##p' | head -1)
exec java -Drobolectric.usePreinstrumentedJars=false ${REPO:+"-Dmaven.repo.local=$REPO"} \
  -cp "target/test-classes:target/classes:$DEPS" com.lorviro.app.host.AppHost "${ARGS[@]}"
