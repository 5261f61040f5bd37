#!/bin/sh
# Starts the third party certificate tool on ../configuration/certs/CAMKeystore from this bin folder
# (relative file names resolve against it). Without arguments it prints its usage.
#   ThirdPartyCertificateTool.sh -c -s -d "CN=server,O=MyOrg,C=CA" -r signRequest.csr -p password
#   ThirdPartyCertificateTool.sh -i -s -r signCert.cer -t caCert.cer -p password
cd "`dirname "$0"`" || exit 1
exec java -Djava.library.path=. -cp .:cogconfig.jar com.norbevia.accman.jcam.utilities.ThirdPartyCertificateTool "$@"
