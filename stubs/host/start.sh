#!/bin/sh
# Stands in for switching the phone on: builds the project, then runs the device (standin.Device:
# J2ABMIDletActivity in Robolectric plus the game-server, sign-in/pay and voice stand-ins). A second one
# started while one runs (same network namespace) joins the first one's stand-ins: both play in one world.
# Commands on stdin: tap X Y | drag X1 Y1 X2 Y2 | hold X Y MS | key CODE | text STRING | wait MS | shot FILE.png |
# offline MS | quit
set -e
cd "$(dirname "$0")/../.."
# a second device runs what the first one built (a build now would rewrite the classes under it)
if ! ss -Hltn 'sport = :9010' | grep -q .; then
	mvn -q -DskipTests test-compile 1>&2
	mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt 1>&2
fi
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Djdk.net.hosts.file=stubs/host/hosts \
	-Djavax.net.ssl.keyStore=target/passport.p12 -Djavax.net.ssl.keyStorePassword=changeit \
	-Djavax.net.ssl.trustStore=target/passport.p12 -Djavax.net.ssl.trustStorePassword=changeit -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:$(cat target/cp.txt):target/monitor/classes.jar" standin.Device
