package fenladex.wms.entity;

/**
 * The server's answer to binding a task to a cart position: how many tasks the cart now holds.
 */
public class BindedEntity {
    private boolean error;
    private String msg;
    private Data data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
