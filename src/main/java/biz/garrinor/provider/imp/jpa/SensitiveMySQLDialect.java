package biz.garrinor.provider.imp.jpa;

import org.hibernate.dialect.MySQLDialect;

/**
 * Appends a binary collation to generated tables so string comparisons are case-sensitive.
 */
public class SensitiveMySQLDialect extends MySQLDialect {

    @Override
    public String getTableTypeString() {
        //Configurando la persistencia sensitive case al hacer el create and drop
        return " COLLATE utf8_bin";
    }
}
