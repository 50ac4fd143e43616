package cn.valrotor.cloudquery.audit.server;

public class AnalysisCatalina {

    /** Starts the audit job: README, "The audit job". */
    public static void main(String[] args) {
        new AnalysisCatalina().bootstrap();
    }

    /**
     * Init must precede start. Any failure in either step surfaces as a ServiceException.
     */
    public void bootstrap() {
        Server server = new Server();
        server.init();
        server.start();
    }
}
