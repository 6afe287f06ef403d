       PROCEDURE DIVISION.
           COPY custrec.cpy.
           CALL 'calc.cbl' USING CUST-REC.
