       01 CUST-REC PIC X(10).
