       PROCEDURE DIVISION USING CUST-REC.
           COPY custrec.cpy.
