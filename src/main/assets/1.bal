# Layout "1": one view per line, "name,class" (read by ActivityWrapper.LoadLayout; designerscripts.LS_1 sizes it)
clv2,customlistview
