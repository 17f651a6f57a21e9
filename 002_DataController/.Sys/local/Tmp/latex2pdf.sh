#!/bin/sh
# Print engine (PrintEngine.createPdfFile): turns the LaTeX file $2 in the folder $1 into a PDF
# beside it, with pdflatex (Debian's texlive-latex-base).
cd "$1" || exit 1
pdflatex -interaction=nonstopmode "$2" >/dev/null 2>&1
exit 0
