package cn.valrotor.cloudquery.audit.server;

public class AnalysisCatalina {

    /**
     * Init must precede start. Any failure in either step surfaces as a ServiceException.
     */
    public void bootstrap() {
        Server server = new Server();
        server.init();
        server.start();
    }
}
