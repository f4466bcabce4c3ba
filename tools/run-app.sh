#!/usr/bin/env bash
# The start command: builds, then boots the app in Robolectric from its launcher (AppLauncher),
# with this shell's standard input as the typed commands.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.callebex.launcher.AppLauncher
