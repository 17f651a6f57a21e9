#!/bin/sh
# Shows the PDF $1 (PrintEngine.displayPdfFile, AppController.showHelp) in the desktop's viewer,
# and does nothing where there is none.
if command -v xdg-open >/dev/null 2>&1; then
  xdg-open "$1" >/dev/null 2>&1 &
fi
exit 0
