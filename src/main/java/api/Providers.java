package api;
public class Providers {}
