package fenladex.wms.entity;

/**
 * The logged-in user as the server returns it at login: its session names the user and warehouse.
 */
public class UserEntity {
    private Session session;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * The login session: user name and current warehouse code.
     */
    public static class Session {
        private String user;
        private String warehouseCode;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getWarehouseCode() {
            return warehouseCode;
        }

        public void setWarehouseCode(String warehouseCode) {
            this.warehouseCode = warehouseCode;
        }
    }
}
