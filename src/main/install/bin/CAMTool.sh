#!/bin/sh
# Starts CAMTool, the window with the JCAM Toolbox diagnoses, from this bin folder.
cd "`dirname "$0"`" || exit 1
exec java -Djava.library.path=. -cp .:cogconfig.jar com.norbevia.accman.jcam.utilities.CAMTool.CAMTool "$@"
