#!/bin/sh
# Starts the course runner: rte.sh <working directory> <course URL>
# (the editor's "Run courseware"). Uses the build of the README: target/classes and target/lib.
cd "$1" || exit 1
exec java -cp "target/classes:target/lib/*" com.daldalor.rts.RTS "$2"
