#!/bin/sh
# Starts the JCAM Toolbox (key stores, certificates, connection checks, file signing, SSL echo test)
# from this bin folder, where ../configuration resolves. Without arguments it prints its usage.
#   JCAMToolbox.sh -CSKKeys
#   JCAMToolbox.sh -createkeystores
#   JCAMToolbox.sh -signfile <file> <keystore> <password>
#   JCAMToolbox.sh -JCAMEchoServer https://localhost:9301/
cd "`dirname "$0"`" || exit 1
exec java -Djava.library.path=. -cp .:cogconfig.jar com.norbevia.accman.jcam.utilities.JCAMToolbox "$@"
