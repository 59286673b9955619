/*
 * Holds the settings for one database connection: JDBC URL, credentials, driver class, pool name
 * and size, host id, port, an in-use flag and optional SSH tunnel credentials. Instances can only
 * be made through Builder, whose defaults (pool size 11, inUse true, SSH port 22) apply to any
 * field not set. The public setters still let a built object be changed afterwards. equals
 * compares every field, both passwords included, while toString masks the database password.
 */
package org.cyberix.ems.web.server.db;

/**
 * Параметры соединения с базой
 */
public class DBPar {
    /**
     * полный URL c хостом, портом, параметрами подключения
     */
    private String dbURL;
    /**
     * Пользователь для подключения к БД
     */
    private String user;
    /**
     * Пароль для подключения к БД
     */
    private String password;
    /**
     * Название используемого JDBC драйвера
     */
    private String driverClassName;
    /**
     * Имя пула соединения
     */
    private String poolName;
    /**
     * Максимальное количество соединений в пуле
     */
    private int maxPoolSize;
    /**
     * ИД хоста
     */
    private int hostId;
    /**
     * Номер порта сервера БД
     */
    private int port;
    /**
     * Используется клиентом
     */
    private boolean inUse;
    /**
     * Логин для SSH подключения к серверу БД
     */
    private String sshLogin;
    /**
     * Пароль для SSH подключения к серверу БД
     */
    private String sshPassword;
    /**
     * Порт используемый для SSH тунеля
     */
    private int sshPort;


    /**
     * The private constructor makes Builder the only way to create an instance.
     */
    private DBPar() {

    }

    @Override
    public String toString() {
        // The password appears only as "<empty>" or "***", and the SSH login and password are not
        // printed, so neither password reaches the text.
        final String pass = (this.password == null || this.password.isEmpty()) ? "<empty>" : "***";
        return "DBPar{" +
                "dbURL='" + this.dbURL + '\'' +
                ", user='" + this.user + '\'' +
                ", password='" + pass + '\'' +
                ", driverClassName='" + this.driverClassName + '\'' +
                ", poolName='" + this.poolName + '\'' +
                ", maxPoolSize=" + this.maxPoolSize +
                ", inUse=" + this.inUse +
                ", sshPort=" + this.port +
                '}';
    }

    /**
     * Compares all twelve fields, strings with null-safe equals and primitives with !=; the first
     * difference returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The pattern binding both checks the type and gives other as a DBPar.
        if (!(o instanceof DBPar other)) {
            return false;
        }
        // Asking the other object to accept this one keeps equality symmetric when a subclass
        // overrides canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getDbURL() == null ? other.getDbURL() != null : !getDbURL().equals(other.getDbURL())) {
            return false;
        }
        if (getUser() == null ? other.getUser() != null : !getUser().equals(other.getUser())) {
            return false;
        }
        if (getPassword() == null ? other.getPassword() != null : !getPassword().equals(other.getPassword())) {
            return false;
        }
        if (getDriverClassName() == null ? other.getDriverClassName() != null
                : !getDriverClassName().equals(other.getDriverClassName())) {
            return false;
        }
        if (getPoolName() == null ? other.getPoolName() != null : !getPoolName().equals(other.getPoolName())) {
            return false;
        }
        if (getMaxPoolSize() != other.getMaxPoolSize()) {
            return false;
        }
        if (getHostId() != other.getHostId()) {
            return false;
        }
        if (getPort() != other.getPort()) {
            return false;
        }
        if (getInUse() != other.getInUse()) {
            return false;
        }
        if (getSshLogin() == null ? other.getSshLogin() != null : !getSshLogin().equals(other.getSshLogin())) {
            return false;
        }
        if (getSshPassword() == null ? other.getSshPassword() != null : !getSshPassword().equals(other.getSshPassword())) {
            return false;
        }
        if (getSshPort() != other.getSshPort()) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that adds fields can override this to refuse equality with a plain DBPar.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DBPar;
    }

    public String getDbURL() {
        return dbURL;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getPoolName() {
        return poolName;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public int getHostId() {
        return hostId;
    }

    public int getPort() {
        return port;
    }

    /**
     * Boolean getter named with "get" rather than "is"; equals relies on this name.
     */
    public boolean getInUse() {
        return inUse;
    }

    public String getSshLogin() {
        return sshLogin;
    }

    public String getSshPassword() {
        return sshPassword;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setDbURL(String dbURL) {
        this.dbURL = dbURL;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setSshLogin(String sshLogin) {
        this.sshLogin = sshLogin;
    }

    public void setSshPassword(String sshPassword) {
        this.sshPassword = sshPassword;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    /**
     * Fluent builder: each with-method stores one value and returns this so calls can be chained,
     * and build copies everything into a new DBPar.
     */
    public static class Builder {
        private String dbURL;
        private String user;
        private String password;
        private String driverClassName;
        private String poolName;
        /**
         * Used when withMaxPoolSize is not called.
         */
        private int maxPoolSize = 11;
        private int hostId;
        private int port;
        /**
         * A built object counts as in use unless withInUse(false) is called.
         */
        private boolean inUse = true;
        private String sshLogin;
        private String sshPassword;
        /**
         * Defaults to 22, the standard SSH port.
         */
        private int sshPort = 22;

        private Builder() {
        }

        /**
         * The only way to get a builder, for example
         * Builder.aDBPar().withDbURL(url).withUser(u).withPassword(p).build().
         */
        public static Builder aDBPar() {
            return new Builder();
        }

        public Builder withDbURL(String dbURL) {
            this.dbURL = dbURL;
            return this;
        }

        public Builder withUser(String user) {
            this.user = user;
            return this;
        }

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder withDriverClassName(String driverClassName) {
            this.driverClassName = driverClassName;
            return this;
        }

        public Builder withPoolName(String poolName) {
            this.poolName = poolName;
            return this;
        }

        public Builder withMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        public Builder withHostId(int hostId) {
            this.hostId = hostId;
            return this;
        }

        public Builder withPort(int port) {
            this.port = port;
            return this;
        }

        public Builder withInUse(boolean inUse) {
            this.inUse = inUse;
            return this;
        }

        public Builder withSshLogin(String sshLogin) {
            this.sshLogin = sshLogin;
            return this;
        }

        public Builder withSshPassword(String sshPassword) {
            this.sshPassword = sshPassword;
            return this;
        }

        public Builder withSshPort(int sshPort) {
            this.sshPort = sshPort;
            return this;
        }

        public DBPar build() {
            // Each call creates a new object, so later changes to the builder never affect a DBPar
            // that has already been built.
            DBPar dBPar = new DBPar();
            dBPar.setDbURL(this.dbURL);
            dBPar.setUser(this.user);
            dBPar.setPassword(this.password);
            dBPar.setDriverClassName(this.driverClassName);
            dBPar.setPoolName(this.poolName);
            dBPar.setMaxPoolSize(this.maxPoolSize);
            dBPar.setHostId(this.hostId);
            dBPar.setPort(this.port);
            dBPar.setInUse(this.inUse);
            dBPar.setSshLogin(this.sshLogin);
            dBPar.setSshPassword(this.sshPassword);
            dBPar.setSshPort(this.sshPort);
            return dBPar;
        }
    }
}
