#!/bin/sh
# Stand-in for IBM WebSphere Application Server's bin/versionInfo.sh (the Configuration tool's WASTest runs it with
# no arguments and hands its output to the conformance check, which reads the "Version <n.n.n.n>" line).
# Prints an installation status report for the product recorded in <WAS root>/properties/version/WAS.product.

WAS_HOME=$(cd "$(dirname "$0")/.." && pwd)
product="$WAS_HOME/properties/version/WAS.product"

if [ ! -r "$product" ]; then
	echo "versionInfo: no product is installed in $WAS_HOME" >&2
	exit 1
fi

name=$(sed -n 's/.*<product name="\([^"]*\)".*/\1/p' "$product")
id=$(sed -n 's/.*<id>\([^<]*\)<\/id>.*/\1/p' "$product")
version=$(sed -n 's/.*<version>\([^<]*\)<\/version>.*/\1/p' "$product")

line="--------------------------------------------------------------------------------"
echo "$line"
echo "WebSphere Product Installation Status Report"
echo "$line"
echo ""
echo "Report at date and time $(date)"
echo ""
echo "Installation"
echo "$line"
echo "Product Directory        $WAS_HOME"
echo "Version Directory        $WAS_HOME/properties/version"
echo ""
echo "Installed Product"
echo "$line"
echo "Name                  $name"
echo "Version               $version"
echo "ID                    $id"
echo "$line"
echo "End Installation Status Report"
echo "$line"
exit 0
