-- Tables and columns that starter's ReadingPOI and WritingTel use (MySQL / MariaDB).
CREATE TABLE IF NOT EXISTS Scadenza (
    DataScadenza DATE NOT NULL,
    Giorni INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS Mappe (
    mappa VARCHAR(100) NOT NULL,
    attiva VARCHAR(4) NOT NULL DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS Elenco_Geomap (
    Telefono VARCHAR(64) NOT NULL,
    DataInizio VARCHAR(32),
    DataLancio VARCHAR(64),
    programma VARCHAR(100),
    zonaGPS VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS Elenco_TEST_POI (
    first_name VARCHAR(100),
    second_name VARCHAR(32),
    third_name VARCHAR(32),
    fourth_name VARCHAR(32),
    last_name VARCHAR(1000),
    abilita_name VARCHAR(8)
);
