#!/bin/sh
# Starts the Norbevia Configuration tool from this bin folder (relative paths such as
# ../configuration and ../logs resolve against it, and so does a relative -e <file>).
#   cogconfig.sh                  the window
#   cogconfig.sh -s               silent start (see CRConfig for the other console options)
#   cogconfig.sh -e <file>        export the configuration
# The console modes write ../logs/cogconfig_response.csv and return its exit code.
cd "`dirname "$0"`" || exit 1
# the native libraries are in bin; the tool's own restart (java ... CRConfig -e ...) finds them here too
LD_LIBRARY_PATH="`pwd`${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
export LD_LIBRARY_PATH
exec java -cp .:cogconfig.jar CRConfig "$@"
